/*
 * Fills and sends the membership forms of MainActivity under Robolectric: the renewal for an
 * expired member, the Chinese Hong Kong form, the English overseas form and the mainland China
 * form. Each test reaches its form through the menu, sets text with type and list entries with
 * pick, and fills the shared fields through fillForm, which also drives the date picker and the
 * photo picker with a faked gallery result. Where a referrer or guardian is refused, the test
 * waits for the refusal dialog, corrects the field and sends again. assertPaymentPage then waits
 * for the WebViewFragment and checks the HTML loaded into its web view.
 */
package com.fenrono.app;

import static com.fenrono.app.AppDriver.back;
import static com.fenrono.app.AppDriver.click;
import static com.fenrono.app.AppDriver.pickItem;
import static com.fenrono.app.AppDriver.clickDialogButton;
import static com.fenrono.app.AppDriver.latestDialogMessage;
import static com.fenrono.app.AppDriver.settle;
import static com.fenrono.app.AppDriver.shownFragment;
import static com.fenrono.app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrono.app.fragment.HomeFragment;
import com.fenrono.app.fragment.LoginFragment;
import com.fenrono.app.fragment.Register3Fragment;
import com.fenrono.app.fragment.RegisterCNFragment;
import com.fenrono.app.fragment.RenewalOVFragment;
import com.fenrono.app.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

/** The renewal and the membership forms, sent to the club stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

	/**
	 * The current year in the default time zone, read once, sets the expected birth dates and
	 * membership years. THIS_YEAR - 10 makes a ten-year-old applicant born on 20 May.
	 */
	private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** The expired member's renewal offer opens the form, which is sent and awaits payment. */
	@Test
	public void expiredMemberRenews() throws Exception {
		MainActivity main = AppDriver.openMain();
		click(main, R.id.txt_loginin);
		((TextView) main.findViewById(R.id.editUserName)).setText("lee");
		((TextView) main.findViewById(R.id.editPwd)).setText("lee1234");
		click(main, R.id.btnLogin);
		// The expired member's login dialog names member number M10002. Its negative button is
		// pressed, and the test then opens the form through txtFanTi.
		waitUntil(() -> latestDialogMessage() != null && latestDialogMessage().contains("M10002"));
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		click(main, R.id.txtFanTi);
		waitUntil(() -> shownFragment(main) instanceof RenewalOVFragment);
		assertEquals("M10002", text(main, R.id.memborNo));
		((CheckBox) main.findViewById(R.id.btnAgree)).setChecked(true);
		click(main, R.id.imgSure);
		// The first send is answered at once with str_reg_mes0007, and the form is filled only
		// after its positive button.
		assertEquals(main.getString(R.string.str_reg_mes0007), latestDialogMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		pick(main, R.id.txtRegister19, 0);
		pick(main, R.id.txtRegister23, 1);
		pick(main, R.id.txtRegister25, 1);
		type(main, R.id.txtRegister28, "Flat C, 8/F");
		type(main, R.id.txtRegister30, "Sea View Court");
		pick(main, R.id.txtRegister37, 0);
		type(main, R.id.txtRegister41, "852");
		type(main, R.id.txtRegister47, "852");
		type(main, R.id.txtRegister40, "23456789");
		((CheckBox) main.findViewById(R.id.btnOldimage)).setChecked(true);
		click(main, R.id.imgSure);
		assertPaymentPage(main, "Renewal application received", "M10002");
		// Going back lands on HomeFragment after the renewal, and on LoginFragment after the Hong
		// Kong registration.
		back(main);
		assertTrue(shownFragment(main) instanceof HomeFragment);
	}

	/** The Chinese form for Hong Kong, with a guardian and a referrer checked by the club. */
	@Test
	public void hongKongApplicantRegistersInChinese() throws Exception {
		MainActivity main = openForm(R.id.txt_hk, R.id.txtFanTi);
		((CheckBox) main.findViewById(R.id.btnAgree)).setChecked(true);
		click(main, R.id.imgSure);
		assertEquals(main.getString(R.string.str_reg_mes0001), latestDialogMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		fillForm(main, THIS_YEAR - 10, "CHAN SIU MING", "M999999");
		type(main, R.id.guarderedit, "M10001");
		type(main, R.id.guardernameedit, "陳大文");
		pick(main, R.id.txtRegister37, 0);
		click(main, R.id.imgSure);
		// The only value changed before the later successful send is the referrer, so this dialog
		// answers the M999999 referrer.
		waitUntil(() -> main.getString(R.string.str_reg_mes0024).equals(latestDialogMessage()));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		type(main, R.id.txtRegister58, "M10004");
		click(main, R.id.imgSure);
		assertPaymentPage(main, "Application received", "CHAN SIU MING");
		back(main);
		assertTrue(shownFragment(main) instanceof LoginFragment);
	}

	/** The English form for an overseas applicant. */
	@Test
	public void overseasApplicantRegistersInEnglish() throws Exception {
		MainActivity main = openForm(R.id.txt_outsea, R.id.txtEnglish);
		// The year labels are formatted with THIS_YEAR, and choosing radioYear2 moves them to the
		// next year. radioYear1 is clicked again before the form is filled.
		assertEquals(String.format(main.getString(R.string.str_rege53), THIS_YEAR), text(main, R.id.txtRegister56));
		click(main, R.id.radioYear2);
		assertEquals(String.format(main.getString(R.string.str_rege57), THIS_YEAR + 1), text(main, R.id.txtRegister63));
		assertTrue(text(main, R.id.btnOneUSD).startsWith("1-year membership (Jan " + (THIS_YEAR + 1)));
		click(main, R.id.radioYear1);
		// A null referrer makes fillForm skip the three referrer fields.
		fillForm(main, 1995, "SATO KEN", null);
		pick(main, R.id.txtRegister37, 4);
		type(main, R.id.txtRegister41, "81");
		type(main, R.id.txtRegister47, "81");
		click(main, R.id.btnOneUSD);
		click(main, R.id.imgSure);
		// The reply page must state the one-year USD price along with the applicant's name.
		assertPaymentPage(main, "1 year, USD$ 34", "SATO KEN");
	}

	/** The mainland China form, with a guardian and a referrer checked by the club. */
	@Test
	public void mainlandApplicantRegisters() throws Exception {
		MainActivity main = AppDriver.openMain();
		click(main, R.id.btnRegister);
		click(main, R.id.txt_inland);
		waitUntil(() -> shownFragment(main) instanceof RegisterCNFragment);
		fillForm(main, THIS_YEAR - 8, "WANG XIAO", "M10001");
		// A guardian number of M10003X is refused with str_reg_mesc0003_1. After it is changed to
		// M10001 and sent again, the payment page follows.
		type(main, R.id.guarderedit, "M10003X");
		type(main, R.id.guardernameedit, "王大");
		type(main, R.id.txtRegisteryb, "200000");
		type(main, R.id.txtRegister41, "86");
		type(main, R.id.txtRegister47, "86");
		click(main, R.id.imgSure);
		waitUntil(() -> main.getString(R.string.str_reg_mesc0003_1).equals(latestDialogMessage()));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		type(main, R.id.guarderedit, "M10001");
		click(main, R.id.imgSure);
		assertPaymentPage(main, "Application received", "WANG XIAO");
	}

	/** Opens the member registration from the menu for a region and form language. */
	private static MainActivity openForm(int region, int language) throws Exception {
		MainActivity main = AppDriver.openMain();
		click(main, R.id.btnRegister);
		click(main, region);
		click(main, language);
		// For both region and language choices, this test expects Register3Fragment.
		waitUntil(() -> shownFragment(main) instanceof Register3Fragment);
		return main;
	}

	/**
	 * Fills what the HK/overseas and China forms share: names, a birth date from the date picker,
	 * residence, nationality, ID, education, occupation, address, phones, email, a photo from the
	 * photo picker and a referrer; and ticks the agreement.
	 */
	private static void fillForm(MainActivity main, int birthYear, String name, String referrer) throws Exception {
		type(main, R.id.txtRegister10, "新會員");
		type(main, R.id.txtRegister12, name);
		click(main, R.id.txtRegister15);
		// The latest dialog is taken to be the date picker that the tap on txtRegister15 opened.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May. The field then shows an unpadded date such as
		// 1995-5-20.
		date.updateDate(birthYear, 4, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(birthYear + "-5-20", text(main, R.id.txtRegister15));
		pick(main, R.id.txtRegister17, 0);
		pick(main, R.id.txtRegister19, 0);
		type(main, R.id.cardedit, "Z1234567");
		pick(main, R.id.txtRegister23, 1);
		pick(main, R.id.txtRegister25, 0);
		type(main, R.id.txtRegister28, "Flat B, 3/F");
		type(main, R.id.txtRegister30, "Garden Court");
		type(main, R.id.txtRegister40, "23456789");
		type(main, R.id.txtRegister46, "61234567");
		type(main, R.id.txtRegister52, "new.member@example.com");
		pickPhoto(main);
		if (referrer != null) {
			type(main, R.id.txtRegister58, referrer);
			type(main, R.id.txtRegister60, "Man");
			type(main, R.id.txtRegister62, "陳大文");
		}
		((CheckBox) main.findViewById(R.id.btnAgree)).setChecked(true);
	}

	/** Takes a picture from the gallery through the form's photo picker. */
	private static void pickPhoto(MainActivity main) throws Exception {
		click(main, R.id.imgUploadfile);
		// The picker is found by its fragment tag, and its pick-photo button starts the gallery
		// request.
		DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SelPhotoFragment");
		picker.getDialog().findViewById(R.id.btnPickPhoto).performClick();
		// The request started for result is captured here and answered below with RESULT_OK and a
		// file URI, so the form gets the result as if it came from the gallery.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		// createTempFile already creates the file, which is why the copy below needs
		// REPLACE_EXISTING. Without it, Files.copy would throw FileAlreadyExistsException.
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		// The source path is relative to the working directory the tests run from.
		Files.copy(Paths.get("stubs/data/club-files/Posts/highlight1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		settle();
	}

	/** The form was sent: the reply page shows the application, awaiting payment. */
	private static void assertPaymentPage(MainActivity main, String title, String detail) throws Exception {
		waitUntil(() -> shownFragment(main) instanceof WebViewFragment);
		WebView page = main.findViewById(R.id.webView1);
		// The check reads the HTML passed to loadDataWithBaseURL, not a URL that was loaded.
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The HTML is passed as the failure message, so a failed check shows the whole page.
		assertTrue(html, html.contains(title) && html.contains(detail) && html.contains("awaiting payment"));
	}

	/** Opens a pick list and picks its entry at this position. */
	private static void pick(MainActivity main, int id, int position) throws Exception {
		click(main, id);
		// pickItem chooses the entry at this position in the list that the click opened.
		pickItem(position);
	}

	private static void type(MainActivity main, int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
