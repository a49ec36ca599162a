/*
 * Provides an in-app on-screen keyboard that takes the place of the system soft keyboard for
 * chosen EditText fields of one activity. The constructor binds three layouts to the activity's
 * keyboard view and installs one action listener. registerEditText then makes focus and clicks on
 * a field show or hide that view, and the listener edits whichever field holds focus. Visibility
 * changes go to the state listener and the Return key to the return listener, while capsOn is the
 * shift state shared by the Shift key, the English-layout key and text insertion.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomKeyboard {

	final boolean LOGGING = false;

    /**
     * The single view that shows whichever layout is current; it must exist in the parent
     * activity's content view.
     */
    private KeyboardView mKeyboardView;
    
    /**
     * Layouts loaded once in the constructor and swapped in by the layout keys: 1 is the starting
     * layout and the target of both Prev and Hindi, 2 is reached by Next, and 3 by English.
     */
    private Keyboard mKeyboard1;

    private Keyboard mKeyboard2;

    private Keyboard mKeyboard3;

    private Activity parent;
    
    /**
     * Both listeners are called without null checks, so callers must pass real instances.
     */
    private OnKeyboardStateChangedListener mStateListener;
    
    private OnKeyboardReturnKeyListener mReturnKeyListener;
    
    /**
     * While true, every inserted character is uppercased; Shift toggles it and only the English
     * layout key resets it, so switching to a Devanagari layout keeps it.
     */
    private boolean capsOn = false;

	public static final int CodeCancel 		= -3; // Keyboard.KEYCODE_CANCEL

	public static final int CodeDelete 		= -5; // Keyboard.KEYCODE_DELETE

	public static final int CodeShift 		= -1; // Keyboard.KEYCODE_SHIFT

	public static final int CodeReturn 		= 10; // Return key

	public static final int CodePrev		= 55000; // Scroll to previous key

	public static final int CodeAllLeft		= 55001; // Move cursor to the start

	public static final int CodeLeft		= 55002; // Move cursor to left

	public static final int CodeRight		= 55003; // Move cursor to right

	public static final int CodeAllRight	= 55004; // Move cursor to the end

	public static final int CodeNext       = 55005;  // Scroll to next key

	public static final int CodeClear      = 55006;  // Clear all keys

	public static final int CodeEngKeyBrd  = 55007;  // English Layout

	public static final int CodeNextKeyBrd = 55008;  // Next key-board Layout
	
	public static final int CodePrevKeyBrd = 55009;  // Prev Key-board Layout
	
	public static final int CodeHindiKeyBrd  = 55010;  // Hindi Layout
	
	public static final int CodeHide  = 55011;  // Hide the keyboard

    public interface OnKeyboardStateChangedListener {
        public void OnDisplay(View v, KeyboardView kv);
        public void OnHide(KeyboardView kv);
    }
    
    public interface OnKeyboardReturnKeyListener {
        public void OnReturnKey(View v, KeyboardView kv);
    }

    /**
     * The activity's content view must already be set, since the keyboard view is looked up by id
     * in it; the keyboard starts on layout 1 with key previews off.
     */
    public CustomKeyboard(Activity parent, int key_layout_id, OnKeyboardStateChangedListener stateListener, OnKeyboardReturnKeyListener returnKeyListener) {
        this.parent = parent;
        this.mStateListener = stateListener;
        this.mReturnKeyListener = returnKeyListener;

        mKeyboard1 = new Keyboard(this.parent, R.xml.devanagarikeyboard1);
        mKeyboard2 = new Keyboard(this.parent, R.xml.devanagarikeyboard2);
        mKeyboard3 = new Keyboard(this.parent, R.xml.englishkeyboard);
        
        mKeyboardView = (KeyboardView) this.parent.findViewById(R.id.keyboardview);
        mKeyboardView.setKeyboard(mKeyboard1);
        mKeyboardView.setPreviewEnabled(false);
        // mOnKeyboardActionListener is assigned by its field initializer, which runs before this
        // constructor body, so it is non-null here.
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    public void registerEditText(int resourceid) {
        EditText editText = (EditText) parent.findViewById(resourceid);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });

        // Clicking a field that already has focus fires no focus change, so this listener reopens
        // the keyboard after Return, Cancel or Hide closed it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
        
        editText.bringToFront();
    }

    /**
     * GONE rather than INVISIBLE, so the keyboard gives up its layout space; OnHide is called on
     * every call, even if the keyboard was already hidden.
     */
    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
        mStateListener.OnHide(mKeyboardView);
    }

    public void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        // With a null view the keyboard appears silently: no OnDisplay call, and the system
        // keyboard the field would open is not dismissed.
        if (v != null) {
            mStateListener.OnDisplay(v, mKeyboardView);
            ((InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Keys act on the window's focused view rather than a stored field, and a press with
            // nothing focused is ignored; the cast assumes the focused view is an EditText.
            View focusCurrent = parent.getWindow().getCurrentFocus();
            if (focusCurrent == null)
                return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // The selection start is -1 when the field has no selection; Delete then does nothing,
            // and insertion clamps it to 0.
            int start = edittext.getSelectionStart();

            //------------------------------------------------------------------------
            // Handle Input Keys
            //------------------------------------------------------------------------
            if (primaryCode == CodeCancel) {
                hideCustomKeyboard();
            } else if (primaryCode == CodeReturn) {             // Return key is pressed
                // The keyboard is hidden before the return listener runs, so the listener sees it
                // already gone.
                hideCustomKeyboard();
               mReturnKeyListener.OnReturnKey(edittext, mKeyboardView);
            } else if (primaryCode == CodeDelete) {
                // Removes the one character before the cursor; with the cursor at 3 in "abcd", 'c'
                // goes. Only the selection start is used, so a selected range is not removed as a
                // whole.
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else if (primaryCode == CodeClear) {
                if (editable != null) editable.clear();
            } else if (primaryCode == CodeHide) {
            	hideCustomKeyboard();
            } else if (primaryCode == CodeShift) {
		        capsOn = !capsOn;
		        mKeyboardView.setShifted(capsOn);
		        // Update keyboard
		        mKeyboardView.invalidateAllKeys();
		    } else if (primaryCode == CodeNextKeyBrd) {
			    // Every layout switch repeats the preview and listener settings alongside
			    // setKeyboard.
			    mKeyboardView.setKeyboard(mKeyboard2);
			    mKeyboardView.setPreviewEnabled(false);
			    mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		    } else if (primaryCode == CodePrevKeyBrd) {
			    mKeyboardView.setKeyboard(mKeyboard1);
			    mKeyboardView.setPreviewEnabled(false);
			    mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		    } else if (primaryCode == CodeHindiKeyBrd) {
			    mKeyboardView.setKeyboard(mKeyboard1);
			    mKeyboardView.setPreviewEnabled(false);
			    mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		    } else if (primaryCode == CodeEngKeyBrd) {
		        mKeyboardView.setKeyboard(mKeyboard3);
		        mKeyboardView.setPreviewEnabled(false);
		        // English starts unshifted; the Devanagari switches leave capsOn as it was.
		        capsOn = false;
		        mKeyboardView.setShifted(capsOn);
		        // Update keyboard
		        mKeyboardView.invalidateAllKeys();
		        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		    } else {
                if (start < 0) start = 0;
                // Key 'a' (97) with capsOn inserts "A"; characters without case, such as
                // Devanagari letters, go in unchanged.
                if (capsOn)
                	editable.insert(start, Character.toString((char) primaryCode).toUpperCase());
                else
                	editable.insert(start, Character.toString((char) primaryCode));
                // Insert the remaining codes of the key up to the -1 terminator
                for (int index = 1; keyCodes[index] != -1; index++){
                	// Each extra code lands one place further right: with start 2 and keyCodes {x,
                	// 'b', 'c', -1}, the primary code goes to 2, 'b' to 3 and 'c' to 4.
                	if (capsOn)
                		editable.insert(start + index, Character.toString((char)keyCodes[index]).toUpperCase());
                	else
                		editable.insert(start + index, Character.toString((char)keyCodes[index]));
                }
            }
        }

        // The remaining callbacks are required by the interface and left empty; all input arrives
        // through onKey.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

}
