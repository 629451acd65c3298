/*
 * Exercises WydUMSocialInterface at address ADDR after setUp initialises it with UM, QQ and WX
 * keys. Each test calls one bridge method with a JSON request naming a platform and idles the main
 * looper so posted work runs. It then reads the answers native received from NativeCalls through
 * callbacks(method). Authorising fixes a platform's account, which isAuthorize, login, logout and
 * unOauth then build on. Sharing either goes straight to a platform with a copied screenshot, or
 * offers a chooser dialog whose items the test reads.
 */
package wyd.thirdparty.umeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.privelix.yzdd2.standing2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import nativegame.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WydUMSocialInterfaceTest {
	/**
	 * The address given to the bridge; callbacks() keeps only native calls whose first argument
	 * equals it.
	 */
	private static final long ADDR = 6006;

	private standing2 activity;
	private WydUMSocialInterface social;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		NativeCalls.clear();
		social = new WydUMSocialInterface(ADDR);
		social.initSDK("{\"UMAppKey\":\"um-key\",\"QQAppId\":\"1001\",\"QQAppKey\":\"qq-key\",\"WXAppId\":\"wx-id\"}");
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages native received under method, for the bridge's address. */
	private static List<String> callbacks(String method) {
		List<String> messages = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			// Matching both the address and the method keeps messages for other addresses and
			// other callbacks out of the list.
			if (call[0].equals(String.valueOf(ADDR)) && call[1].equals(method)) {
				messages.add(call[2]);
			}
		}
		return messages;
	}

	private JSONObject authorize(String platform) throws Exception {
		social.authorizeLogin("{\"socialPlatform\":\"" + platform + "\"}");
		idle();
		List<String> users = callbacks("setAuthorizeLoginCallback");
		// Each call to authorize adds a message, so the newest one is the answer to this call.
		return new JSONObject(users.get(users.size() - 1));
	}

	@Test
	public void isAuthorizeIsFalseForUnauthorisedAndUnknownPlatforms() {
		assertEquals("false", social.isAuthorize("{\"socialPlatform\":\"UMShareToSina\"}"));
		// Both a platform that was never authorised and UMShareToYixin, which setUp gives no keys
		// for, answer false.
		assertEquals("false", social.isAuthorize("{\"socialPlatform\":\"UMShareToYixin\"}"));
	}

	@Test
	public void authorizeLoginAuthorisesOnceAndReportsTheUser() throws Exception {
		JSONObject user = authorize("UMShareToSina");
		assertEquals("SINA", user.getString("platformName"));
		// The usid is 32 lowercase hex characters, and the default user name is built from its
		// first six: a usid starting 0a1b2c gives sina_0a1b2c.
		assertTrue(user.getString("usid").matches("[0-9a-f]{32}"));
		assertEquals("sina_" + user.getString("usid").substring(0, 6), user.getString("userName"));
		assertEquals("", user.getString("iconURL"));
		assertEquals("true", social.isAuthorize("{\"socialPlatform\":\"UMShareToSina\"}"));

		// Authorised already: the same account comes back without a new authorisation.
		assertEquals(user.toString(), authorize("UMShareToSina").toString());
		assertEquals(2, callbacks("setAuthorizeLoginCallback").size());
	}

	@Test
	public void authorizeLoginReportsAUserNameWithQuotesAsItIs() throws Exception {
		// Saving a name with quotes and a backslash first tests the message as JSON: parsing gives
		// back the exact name only if those characters were escaped.
		OauthHelper.saveUserName(activity, SHARE_MEDIA.SINA, "Li \"Lei\" \\ 2");

		JSONObject user = authorize("UMShareToSina");
		assertEquals("Li \"Lei\" \\ 2", user.getString("userName"));
		assertEquals("SINA", user.getString("platformName"));
	}

	@Test
	public void unOauthRevokesTheAuthorisation() throws Exception {
		authorize("UMShareToQzone");
		social.unOauth("{\"socialPlatform\":\"UMShareToQzone\"}");
		idle();
		assertEquals(Arrays.asList("success"), callbacks("setUnOauthCallback"));
		assertEquals("解除授权成功", ShadowToast.getTextOfLatestToast());
		assertEquals("false", social.isAuthorize("{\"socialPlatform\":\"UMShareToQzone\"}"));

		// Nothing left to revoke: no callback.
		social.unOauth("{\"socialPlatform\":\"UMShareToQzone\"}");
		idle();
		assertEquals(1, callbacks("setUnOauthCallback").size());
	}

	@Test
	public void loginWithShareMediaOpensASessionForTheAccount() throws Exception {
		String usid = authorize("UMShareToWechatSession").getString("usid");
		social.loginWithShareMedia("{\"socialPlatform\":\"UMShareToWechatSession\"}");
		idle();
		JSONObject entity = new JSONObject(callbacks("setLoginWithShareMediaCallback").get(0));
		// The session entity's customid is the usid from authorising the same platform, and its
		// entitykey joins the app key from setUp with the descriptor.
		assertEquals(usid, entity.getString("customid"));
		assertEquals("com.umeng.share", entity.getString("descriptor"));
		assertEquals("um-key/com.umeng.share", entity.getString("entitykey"));
		assertEquals("true", entity.getString("initialized"));
		assertNotEquals("null", entity.getString("sessionid"));
	}

	@Test
	public void loginoutClosesTheSession() throws Exception {
		social.loginWithShareMedia("{\"socialPlatform\":\"UMShareToDouban\"}");
		idle();
		social.loginout("{}");
		idle();
		JSONObject entity = new JSONObject(callbacks("setLoginoutCallback").get(0));
		// After logout, the entity's custom id and session id both read as the text "null".
		assertEquals("null", entity.getString("customid"));
		assertEquals("null", entity.getString("sessionid"));
		assertEquals("com.umeng.share", entity.getString("descriptor"));
	}

	@Test
	public void shareDataDirectSharesACopyOfTheScreenshot() throws Exception {
		// The screenshot copy is looked for on external storage, which is set to mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(activity.getCacheDir(), "shot.png");
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		social.shareDataDirect("{\"socialPlatform\":\"UMShareToSina\",\"shareText\":\"hi\",\"screenShot\":\"true\","
				+ "\"screenShotPath\":\"" + shot + "\"}");
		idle();

		JSONObject entity = new JSONObject(callbacks("setShareDataCallback").get(0));
		assertEquals("com.umeng.share", entity.getString("descriptor"));
		File copy = new File(Environment.getExternalStorageDirectory(),
				"img" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
	}

	/** The platforms the share chooser on screen offers. */
	private static List<String> chooser(String request, WydUMSocialInterface social) {
		social.shareData(request);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.getListView();
		List<String> offered = new ArrayList<String>();
		// The text of each adapter item is taken as the name of a platform offered.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			offered.add(list.getAdapter().getItem(i).toString());
		}
		// The dialog is dismissed without picking an item, so nothing is shared, which is why no
		// setShareDataCallback is expected later.
		dialog.dismiss();
		return offered;
	}

	@Test
	public void shareDataOffersTheChosenPlatforms() {
		String shot = "\"shareText\":\"hi\",\"screenShot\":\"false\",\"screenShotPath\":\"\"";
		assertEquals(Arrays.asList("QZONE", "SINA"),
				chooser("{" + shot + ",\"UMShareToQzone\":\"true\",\"UMShareToSina\":\"true\",\"UMShareToSms\":\"false\"}",
						social));
		// None chosen: every platform set up, less those turned off; QQ needs its keys.
		WydUMSocialInterface wechatOnly = new WydUMSocialInterface(ADDR);
		// With no QQAppKey, neither QZONE nor QQ appears in the expected set, and the request
		// itself turns SINA off.
		wechatOnly.initSDK("{\"UMAppKey\":\"um-key\",\"QQAppId\":\"1001\",\"WXAppId\":\"wx-id\"}");
		idle();
		assertEquals(new HashSet<String>(Arrays.asList("TENCENT", "RENREN", "DOUBAN", "EMAIL", "SMS", "WEIXIN",
				"WEIXIN_CIRCLE")), new HashSet<String>(chooser("{" + shot + ",\"UMShareToSina\":\"false\"}", wechatOnly)));
		assertTrue(callbacks("setShareDataCallback").isEmpty());
	}
}
