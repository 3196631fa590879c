/*
 * Drives the converter screen in Robolectric through ConverterScreen's helpers and checks what a
 * user sees. The tests cover the defaults and the first-start agreement, branding, the keypad on
 * both amount boxes, commission, swap, restoring the last pair, sharing, the about dialog, the
 * version toast, tracked events and ignored input. Each test first calls start() or launch(),
 * which build the activity and drain the main looper. start() also marks the agreement as seen and
 * stores a current update time. Expected amounts follow the app's own rates, where 1 USD shows as
 * 0.72860 EUR.
 */
package com.solnofen.currencyconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConverterActivityTest extends ConverterScreen {

	@Test
	public void firstStartShowsDefaultsAndTheAgreementUntilAgreed() {
		// launch() leaves the agreement flag unset, so this first start shows the legal dialog.
		launch();
		assertEquals("USD", iso(R.id.baseCurrencySelectorButton));
		assertEquals("EUR", iso(R.id.quoteCurrencySelectorButton));
		assertEquals("1.00000", text(R.id.baseAmountEditText));
		assertEquals("0.72860", text(R.id.quoteAmountEditText));
		assertFalse(keypadShown());
		assertEquals(View.GONE, activity.findViewById(R.id.cc_bluebar).getVisibility());
		assertEquals(R.drawable.logo, titleIconImage());

		AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(legal.isShowing());
		assertEquals(activity.getString(R.string.legal_title), shadowOf(legal).getTitle().toString());
		legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effects are queued on the main looper; draining it lets the preference be
		// written before it is read.
		idle();
		assertTrue(prefs().getBoolean("hasSeenLegalAgreement", false));

		// Forgets the recorded dialog, so the null check below proves the second launch showed
		// none.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitOnTheAgreementClosesTheApp() {
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Declining finishes the activity and does not store the flag.
		assertTrue(activity.isFinishing());
		assertFalse(prefs().getBoolean("hasSeenLegalAgreement", false));
	}

	@Test
	public void storedBrandingFlagShowsBarNameAndIcon() {
		// Written before start(), so the activity reads it while being created.
		prefs().edit().putBoolean("isAlcatel", true).commit();
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_bluebar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_name).getVisibility());
		assertEquals(R.drawable.icon, titleIconImage());
	}

	private int titleIconImage() {
		// Reads the drawable resource the title icon was created from, which tells the branded
		// icon from the default logo.
		return shadowOf(((ImageView) activity.findViewById(R.id.title_icon)).getDrawable()).getCreatedFromResId();
	}

	/** On the default screen, every key and the box being edited lie wholly in the window. */
	private void assertKeysAndBoxInTheWindow(int boxId) {
		// getTouchables yields every clickable key of the keypad; the edited box is added so the
		// check covers it as well.
		List<View> views = activity.findViewById(R.id.keypad).getTouchables();
		views.add(activity.findViewById(boxId));
		for (View view : views) {
			Rect visible = new Rect();
			assertTrue(view.toString(), view.getGlobalVisibleRect(visible));
			// A view cut off by the window has a visible rectangle smaller than its own size, so
			// equal sizes mean nothing is clipped.
			assertEquals(view.toString(), view.getWidth() + "x" + view.getHeight(), visible.width() + "x" + visible.height());
		}
	}

	@Test
	public void keypadOnTheBaseBoxConvertsToQuote() {
		start();
		tap(R.id.baseAmountEditText);
		assertTrue(keypadShown());
		assertKeysAndBoxInTheWindow(R.id.baseAmountEditText);
		EditText base = box(R.id.baseAmountEditText);
		// Tapping selects the whole amount, so the first key typed replaces it.
		assertEquals(0, base.getSelectionStart());
		assertEquals(base.length(), base.getSelectionEnd());

		// The second Decimal is ignored and Backspace removes the 7, leaving 1234.5; the quote is
		// recomputed after every key.
		press(R.id.Number1, R.id.Number2, R.id.Number3, R.id.Number4, R.id.Decimal, R.id.Number5,
				R.id.Decimal, R.id.Number7, R.id.Backspace);
		assertEquals("1234.5", text(R.id.baseAmountEditText));
		assertEquals("899.45673", text(R.id.quoteAmountEditText));

		press(R.id.Enter);
		assertFalse(keypadShown());
		// Enter hides the keypad and formats the amount with a grouping separator and five
		// decimals.
		assertEquals("1,234.50000", text(R.id.baseAmountEditText));

		tap(R.id.baseAmountEditText);
		// Focus removes the grouping again but keeps the five decimals.
		assertEquals("1234.50000", text(R.id.baseAmountEditText));
		// The first 9 replaces the selected text and the amount stops growing at fourteen digits,
		// so sixteen presses leave fourteen nines.
		for (int i = 0; i < 16; i++) {
			press(R.id.Number9);
		}
		assertEquals("99999999999999", text(R.id.baseAmountEditText));
		// Back while the keypad is open only hides it; the activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(keypadShown());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void keypadOnTheQuoteBoxConvertsToBase() {
		start();
		tap(R.id.quoteAmountEditText);
		assertTrue(keypadShown());
		assertKeysAndBoxInTheWindow(R.id.quoteAmountEditText);
		// The leading 0 is dropped, and 100 / 0.7286 gives 137.24953 USD.
		press(R.id.Number0, R.id.Number1, R.id.Number0, R.id.Number0);
		assertEquals("100", text(R.id.quoteAmountEditText));
		assertEquals("137.24953", text(R.id.baseAmountEditText));
	}

	@Test
	public void commissionRecomputesTheSideThatWasNotTyped() {
		start();
		// Spinner position 2 is a 2% commission: 1 × 0.7286 × 0.98 = 0.71403.
		pickCommission(2);
		assertEquals("1.00000", text(R.id.baseAmountEditText));
		assertEquals("0.71403", text(R.id.quoteAmountEditText));

		tap(R.id.quoteAmountEditText);
		press(R.id.Number1, R.id.Number0);
		// The quote stays the typed side, so with no commission only the base is recomputed: 10 /
		// 0.7286 = 13.72495.
		pickCommission(0);
		assertEquals("10", text(R.id.quoteAmountEditText));
		assertEquals("13.72495", text(R.id.baseAmountEditText));
	}

	@Test
	public void swapExchangesTheCurrenciesAndRecomputes() {
		start();
		// EUR/USD uses the inverted USD/EUR ask, 1 / 0.7287 = 1.37231.
		press(R.id.swapImageButton);
		assertEquals("EUR", iso(R.id.baseCurrencySelectorButton));
		assertEquals("USD", iso(R.id.quoteCurrencySelectorButton));
		assertEquals("1.00000", text(R.id.baseAmountEditText));
		assertEquals("1.37231", text(R.id.quoteAmountEditText));
	}

	@Test
	public void lastPairAndAmountsComeBackOnTheNextStart() {
		start();
		press(R.id.swapImageButton);
		tap(R.id.baseAmountEditText);
		press(R.id.Number5, R.id.Number0);
		// Runs the activity through pause, stop and destroy, so the next start() builds a new one
		// that must restore the pair and amount from storage.
		controller.pause().stop().destroy();

		start();
		assertEquals("EUR", iso(R.id.baseCurrencySelectorButton));
		assertEquals("USD", iso(R.id.quoteCurrencySelectorButton));
		// 50 EUR × 1.37231 gives the 68.61534 USD shown.
		assertEquals("50.00000", text(R.id.baseAmountEditText));
		assertEquals("68.61534", text(R.id.quoteAmountEditText));
	}

	@Test
	public void shareOpensTheChooserWithSubjectAndBody() {
		start();
		press(R.id.sendToFriendButton);
		// The share button starts a chooser that wraps an ACTION_SEND intent; both layers are
		// checked.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_body), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutMenuItemOpensTheAboutDialog() {
		start();
		RoboMenu menu = new RoboMenu(activity);
		// Fills a RoboMenu from the activity's options menu, then selects the about item as a real
		// menu would.
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onMenuItemSelected(0, menu.findItem(R.id.about_menu_item)));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_title), shadowOf(about).getTitle().toString());
		assertEquals(activity.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.dialog_text)).getText().toString());
	}

	@Test
	public void longPressOnTheTitleIconShowsTheVersionTag() {
		start();
		activity.findViewById(R.id.title_icon).performLongClick();
		assertEquals(activity.getString(R.string.gittag), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usageEventsReachTheTracker() {
		start();
		press(R.id.swapImageButton, R.id.sendToFriendButton);
		pickCommission(1);
		List<String> events = trackedEvents();
		// Each event is one log line with bar-separated fields; the swap event names the pair
		// before and after, and the share event carries null.
		assertTrue(events.contains("event SOLNOFEN Android Phone|App Launch|USD/EUR|0"));
		assertTrue(events.contains("event SOLNOFEN Android Phone|Swap Currencies|USD/EUR, EUR/USD|0"));
		assertTrue(events.contains("event SOLNOFEN Android Phone|Share|null|0"));
		assertTrue(events.contains("event SOLNOFEN Android Phone|Set Interbank Rate|+/- 1%|0"));
	}

	@Test
	public void unparsableAndEqualValuesAreIgnored() {
		start();
		// Text that does not parse as a number leaves the quote at its earlier value.
		box(R.id.baseAmountEditText).setText("abc");
		idle();
		assertEquals("0.72860", text(R.id.quoteAmountEditText));

		tap(R.id.quoteAmountEditText);
		press(R.id.Number2);
		// The same amount in another form keeps the quote as the typed side
		box(R.id.baseAmountEditText).setText(text(R.id.baseAmountEditText) + "0");
		// With the quote still the typed side, a 2% commission recomputes the base from it: 2 /
		// 0.7286 × 0.98 = 2.69009.
		pickCommission(2);
		assertEquals("2", text(R.id.quoteAmountEditText));
		assertEquals("2.69009", text(R.id.baseAmountEditText));
	}

	@Test
	public void focusLeavesAValueWithoutSeparatorAsTyped() {
		start();
		tap(R.id.baseAmountEditText);
		// 1234 has no decimal point, so Enter leaves it unformatted, unlike 1234.5 in the keypad
		// test.
		press(R.id.Number1, R.id.Number2, R.id.Number3, R.id.Number4, R.id.Enter);
		assertEquals("1234", text(R.id.baseAmountEditText));
	}
}
