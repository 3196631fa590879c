package com.solnofen.currencyconverter;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Controller class for the numeric keypad.
 * 
 * In the main layout, this class: <ul> <li> Gains control of all EditText views
 * <li> Has access to all buttons in the numeric keypad, and dispatches events
 * to the selected edit box via <code>activeEditBox</code> </ul>
 * 
 */

public class NumericKeypadController implements View.OnClickListener {
	
	/**
	 * Text is only written when the new length is below this, so a box holds at most 14
	 * characters. A key that would make 15 is dropped, and the cursor stays where it was.
	 */
	private static final int MAX_NUMBER_LENGTH = 15;

	/** activeEditBox holds a reference to the currently selected EditText */
	EditText activeEditBox;
	/** parent handle keeps a valid parent activity reference */
	Activity parent;
	/** keypad handle keeps a valid keypad view reference */
	View keypad;

	/** The decimal separator used in this country/locale */
	String decimalSeparator;

	/**
	 * 
	 * Constructor
	 * 
	 * Extracts most of its useful information from Activity parent
	 * 
	 * @param parent  pointer to the layout this KeyPadController applies to
	 * @param keypad  pointer to the layout's keypad
	 * @param boxes   list of all EditText Views to assign to this KeypadController
	 * 
	 */
	public NumericKeypadController(Activity parent, View keypad,
			List<EditText> boxes) {
		// Kept so that Enter can send a Back key event to this activity through hideKeypad().
		this.parent = parent;
		this.keypad = keypad;

		((Button) parent.findViewById(R.id.Number1))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number2))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number3))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number4))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number5))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number6))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number7))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number8))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number9))
				.setOnClickListener(this);
		((Button) parent.findViewById(R.id.Number0))
				.setOnClickListener(this);
		((ImageButton) parent.findViewById(R.id.Backspace))
				.setOnClickListener(this);
		((ImageButton) parent.findViewById(R.id.Enter))
				.setOnClickListener(this);

		// The label of this button is replaced below with the separator of the default locale.
		Button decimalButton = (Button) parent
				.findViewById(R.id.Decimal);
		decimalButton.setOnClickListener(this);

		// Use the country's decimal separator. (Might be "," in some countries)

		DecimalFormat formatter = new DecimalFormat();

		// The same string labels the button and drives the check for an existing separator, so
		// both always agree.
		decimalSeparator = "" + formatter.getDecimalFormatSymbols()
				.getDecimalSeparator();

		decimalButton.setText(decimalSeparator);

		// set ALL boxes to have no onscreen input method,
		// and to use keypad as their clickListener

		for (EditText edittext : boxes) {
			// Input type 0 keeps the on-screen keyboard from opening, so clicks on a box reach
			// this controller instead.
			edittext.setInputType(0);
			edittext.setOnClickListener(this);
		}
	}

	/**
	 * used when keypad appears. GUI should know which box to edit based on
	 * current mouse clicks
	 */
	public void onClick(View view) {
		// Get the reference to the active text box
		if (view.getClass().getName().equalsIgnoreCase(
				"android.widget.EditText")) {

			// Unhide keypad when EditText has focus
			keypad.setVisibility(View.VISIBLE);

			// Keypad keys act on whichever box was last clicked or focused; activeEditBox must
			// already be set before a key press.
			activeEditBox = (EditText) view;
			return;
		}

		// Determine if there is already a decimal in the number
		String boxText = activeEditBox.getText().toString();

		String newBoxText = boxText;

		// This is computed before a selection clears the text. Pressing the separator over a
		// selection that contains one therefore leaves the box empty.
		boolean hasDecimal = (boxText.indexOf(decimalSeparator) != -1);

		// Determine where to insert the character
		int lastCursorPosition = activeEditBox
				.getSelectionStart();

		// getSelectionStart() returns -1 when there is no cursor, so insert at the start instead.
		if (lastCursorPosition < 0)
			lastCursorPosition = 0;

		// Rewrite the Text field if the Cursor was in a highlighted area

		if (view.getId() != R.id.Enter
				&& (activeEditBox
						.getSelectionEnd() - activeEditBox.getSelectionStart()) > 0) {
			// Any non-empty selection clears the whole box, not just the selected range, before
			// the key is applied.
			lastCursorPosition = 0;

			newBoxText = "";
			boxText = "";
		}

		/**
		 * The following ~50 lines of code handle changing the text box
		 * 
		 * If 0-9, all added at cursor except for zero case
		 * 
		 * If decimal, checks to make sure that another decimal is not already
		 * there
		 * 
		 * If backspace, removes character to the left of cursor If enter, will
		 * collapse soft keypad
		 */
		if (view.getId() == R.id.Number0 && boxText.length() != 0) {
			// Zero is ignored only when the box is empty, including just after a selection was
			// cleared. In a non-empty box a leading zero can still be typed.
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "0"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number1) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "1"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number2) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "2"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number3) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "3"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number4) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "4"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number5) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "5"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number6) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "6"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number7) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "7"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number8) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "8"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Number9) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ "9"
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Decimal && !hasDecimal) {
			newBoxText = boxText.substring(0, lastCursorPosition)
					+ decimalSeparator
					+ boxText.substring(lastCursorPosition, boxText
							.length());
		} else if (view.getId() == R.id.Backspace
				&& boxText.length() != 0 && lastCursorPosition != 0) {
			// Removes the character left of the cursor; does nothing at position 0 or on an empty
			// box.
			newBoxText = boxText.substring(0, lastCursorPosition - 1)
					+ boxText.substring(lastCursorPosition, boxText.length());
		} else if (view.getId() == R.id.Enter) {
			// Returns before any text or cursor change, so Enter never edits the box.
			hideKeypad();
			return;
		}

		// this code makes sure that the cursor is put in proper place

		int newCursorPosition;

		// Cursor example: "123" with the cursor at 1, press 9 gives "1923" with the cursor at 2.
		// An empty box or a cursor at the end puts the cursor at the end of the new text.
		if (boxText.length() == 0 || lastCursorPosition < 0
				|| lastCursorPosition == boxText.length()) {
			newCursorPosition = newBoxText.length();
		} else {
			if (view.getId() == R.id.Backspace) {
				if (lastCursorPosition > 0)
					newCursorPosition = lastCursorPosition - 1;
				else
					newCursorPosition = lastCursorPosition;
			} else if (view.getId() == R.id.Decimal && hasDecimal)
				newCursorPosition = lastCursorPosition;
			else
				newCursorPosition = lastCursorPosition + 1;
		}

		// Actually change the text box

		if (newBoxText.length() < MAX_NUMBER_LENGTH)
			activeEditBox.setText(newBoxText);
		else
			newCursorPosition = lastCursorPosition;

		// Reposition the cursor using the value for newCursorPosition
		if (newCursorPosition <= activeEditBox.getText()
				.toString().length())
			activeEditBox.setSelection(newCursorPosition);
		else {
			// A cursor past the end of the text is clamped to its end.
			activeEditBox.setSelection(activeEditBox.getText()
					.toString().length());
		}

		// Make sure that again all text is displayed
		keypad.setVisibility(View.GONE);
		keypad.setVisibility(View.VISIBLE);
	}

	/**
	 * Used when keypad disappears.
	 * 
	 * GUI should know which box to edit based on current focus changes
	 */
	public void onFocusChange(View view, boolean turnOn) {
		if (view.getClass().getName().equalsIgnoreCase(
				"android.widget.EditText")) {
			if (turnOn) {
				// Unhide keypad when EditText has focus
				keypad.setVisibility(View.VISIBLE);

				activeEditBox = (EditText) view;

				// Selecting everything makes the next key press replace the whole value, via the
				// selection rule in onClick.
				activeEditBox.selectAll();
			} else {
				keypad.setVisibility(View.GONE);
			}
		}
	}

	private void hideKeypad() {
		// Only the key-down event is sent, so closing the keypad depends on how the parent
		// activity handles Back.
		KeyEvent kv = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK);
		parent.dispatchKeyEvent(kv);
	}
}
