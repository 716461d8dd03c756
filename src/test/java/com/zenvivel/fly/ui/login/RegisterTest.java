/*
 * Covers registration and password recovery, both reached from the account login screen, against
 * the test server. Native graphics mode lets real bitmaps be encoded, decoded and cropped.
 * pickAvatar drives the whole avatar path (chooser dialog, photo picker, crop screen) and hands
 * each result back with receiveResult, while fill and submit exercise the form's checks. Tests
 * then read the created account, its avatar and the sent mails from server.store().
 */
package com.zenvivel.fly.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lib.photo.PhotoMultiSelectActivity;
import com.android.lib.photo.crop.CropImage;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import server.Account;
import server.Store;

/** Registration and the forgotten password, from the account login screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTestBase {

	/** The account login screen: the login screen's account button. */
	private static Activity directLogin() {
		// Reuses LoginTest's cold start, then takes the login screen's account button.
		Activity login = LoginTest.loginScreen();
		login.findViewById(R.id.login_direct).performClick();
		return next(login);
	}

	private static Activity registration() {
		Activity direct = directLogin();
		direct.findViewById(R.id.register_account).performClick();
		Activity complete = next(direct);
		// The register button must open CompleteInfoActivity, which holds the whole registration
		// form.
		assertEquals(CompleteInfoActivity.class, complete.getClass());
		return complete;
	}

	/**
	 * Chooses a 300x200 picture as Android would answer the picker: the dialog's gallery row, the
	 * picker's result, then the crop screen's "done".
	 */
	private static void pickAvatar(Activity complete) throws IOException {
		File picture = new File(complete.getCacheDir(), "picture.jpg");
		// 300x200 is deliberately not square, so a square avatar on the server shows that the 1:1
		// crop was applied.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(30, 140, 220));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		complete.findViewById(R.id.choose_avatar).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Row 1 of the chooser is the gallery entry ("从相册选择").
		assertEquals("从相册选择", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		Intent picker = nextIntent(complete);
		assertEquals(PhotoMultiSelectActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is asked for at most one photo.
		assertEquals(1, picker.getIntExtra("photo_max_number", 0));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		// The picker's answer is a list of paths under "photo_lists", here holding only the saved
		// JPEG.
		shadowOf(complete).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_lists", chosen));

		Intent cropIntent = nextIntent(complete);
		// The crop screen is asked for a 1:1 aspect.
		assertEquals(1, cropIntent.getIntExtra("aspectX", 0));
		assertEquals(1, cropIntent.getIntExtra("aspectY", 0));
		CropImage crop = start(cropIntent);
		shadowOf(crop).clickMenuItem(R.id.crop_done);
		assertTrue(crop.isFinishing());
		// The crop screen's own result code and intent are passed back to the form, as Android
		// would deliver them.
		shadowOf(complete).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	private static void fill(Activity complete, String nickname, String email, String password) {
		((EditText) complete.findViewById(R.id.nickname)).setText(nickname);
		((EditText) complete.findViewById(R.id.email)).setText(email);
		((EditText) complete.findViewById(R.id.password)).setText(password);
	}

	private static void submit(Activity complete) {
		shadowOf(complete).clickMenuItem(R.id.act_submit);
	}

	@Test
	public void registrationSendsTheCroppedAvatarAndLogsTheNewAccountIn() throws IOException {
		Activity complete = registration();
		assertEquals("from_base_login", complete.getIntent().getStringExtra("from_base_type"));
		pickAvatar(complete);
		// The chosen avatar is shown on the form as a bitmap before submitting.
		assertTrue(((ImageView) complete.findViewById(R.id.avatar_image_view)).getDrawable() instanceof BitmapDrawable);
		fill(complete, "飞行员小王", "wang@fly.test", "wangpass");
		submit(complete);

		Intent back = nextIntent(complete);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("finish_to_main", false));
		Account wang = server.store().accountByName("wang@fly.test");
		assertEquals("飞行员小王", wang.nickname);
		// The server stores the password as it was typed.
		assertEquals("wangpass", wang.password);
		byte[] avatar = server.store().avatars.get(wang.accountid).data();
		Bitmap sent = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
		// The decoded upload is square, built from the 300x200 source through the 1:1 crop.
		assertEquals(sent.getWidth(), sent.getHeight());
		assertEquals(wang.accountid, FlyApplication.getInstance().getUserInfo().getUserId());

		// The login screen below takes the intent and opens the main screen.
		Activity login = start(new Intent(complete, LoginActivity.class));
		new Instrumentation().callActivityOnNewIntent(login, back);
		assertEquals(MainActivity.class, next(login).getClass());
	}

	@Test
	public void registrationRefusesWhatTheCodeChecksInItsOrderAndATakenEmail() throws IOException {
		Account taken = server.store().newAccount();
		taken.name = "taken@fly.test";
		taken.password = "takenpass";
		Activity complete = registration();

		// Each fix reveals the next check, which proves their order: empty nickname, nickname
		// outside 2 to 8 characters (1 and 9 are refused), missing avatar, empty email, malformed
		// email, empty password, password outside 6 to 16.
		fill(complete, "", "li@fly.test", "lipass1");
		submit(complete);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		fill(complete, "李", "li@fly.test", "lipass1");
		submit(complete);
		assertEquals("昵称长度为2-8个字", ShadowToast.getTextOfLatestToast());
		fill(complete, "一二三四五六七八九", "li@fly.test", "lipass1");
		submit(complete);
		assertEquals("昵称长度为2-8个字", ShadowToast.getTextOfLatestToast());
		fill(complete, "小李", "li@fly.test", "lipass1");
		submit(complete);
		assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

		pickAvatar(complete);
		fill(complete, "小李", "", "lipass1");
		submit(complete);
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		fill(complete, "小李", "li@fly", "lipass1");
		submit(complete);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		fill(complete, "小李", "li@fly.test", "");
		submit(complete);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(complete, "小李", "li@fly.test", "li12");
		submit(complete);
		assertEquals("请输入6-16位的密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(complete).getNextStartedActivity());
		// A refused form starts nothing and creates no account.
		assertNull(server.store().accountByName("li@fly.test"));
		// Typing past the limits is cut off with a word.
		fill(complete, "小李", "li@fly.test", "abcdefghijklmnopq");
		assertEquals("密码不能超过16位", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdefghijklmnop", ((EditText) complete.findViewById(R.id.password)).getText().toString());
		// An email of more than 64 characters is cut to exactly 64.
		fill(complete, "小李", "l12345678901234567890123456789012345678901234567890123456789@fly.test", "lipass1");
		assertEquals("邮箱不能超过64个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(64, ((EditText) complete.findViewById(R.id.email)).getText().length());

		// A taken email is refused by the server, and the existing account's password stays
		// unchanged.
		fill(complete, "小李", "taken@fly.test", "lipass1");
		submit(complete);
		waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(complete).getNextStartedActivity());
		assertEquals("takenpass", server.store().accountByName("taken@fly.test").password);
	}

	@Test
	public void forgottenPasswordMailsAKnownEmailAndShowsTheDialog() {
		Account zhao = server.store().newAccount();
		// An address with '-', '+' and a long top-level domain passes the format check.
		zhao.name = "zhao-li+fly@fly-mail.travel";
		Activity direct = directLogin();
		direct.findViewById(R.id.forget_pass_word).performClick();
		Activity forget = next(direct);
		((EditText) forget.findViewById(R.id.forget_pwd_email)).setText("zhao-li+fly@fly-mail.travel");
		forget.findViewById(R.id.send_email).performClick();

		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("密码找回邮件已发送至您的邮箱", shadowOf(dialog).getMessage().toString());
		// The newest mail in the store is the recovery mail, addressed to the typed email.
		Store.Mail mail = server.store().mails.get(server.store().mails.size() - 1);
		assertEquals("zhao-li+fly@fly-mail.travel", mail.to());
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("确定", ok.getText().toString());
		// The positive button closes the dialog; advance(0) lets the dismissal run.
		ok.performClick();
		advance(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forgottenPasswordRefusesEmptyAndMalformedEmailsAndShowsTheServersMessage() {
		Activity direct = directLogin();
		direct.findViewById(R.id.forget_pass_word).performClick();
		Activity forget = next(direct);
		EditText email = (EditText) forget.findViewById(R.id.forget_pwd_email);

		// The checks run in this order: empty input, then a malformed address such as one with no
		// dot after '@', and only then the server, whose "not registered" message is a toast with
		// no dialog.
		forget.findViewById(R.id.send_email).performClick();
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
		email.setText("zhou@fly");
		forget.findViewById(R.id.send_email).performClick();
		assertEquals("您输入的邮箱或密码格式不对!", ShadowToast.getTextOfLatestToast());
		email.setText("nobody@fly.cn");
		forget.findViewById(R.id.send_email).performClick();
		waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
