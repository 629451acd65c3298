/*
 * Drives SdkApi against a test server holding game 9 under key-http and checks each kind of
 * request. These are a form POST for register and login, a GET with a query for messages, a
 * multipart upload of a profile with head bytes, and a refused login. Every callback goes through
 * keep, which records the Response with the thread that delivered it. answer waits for the next
 * recorded answer and asserts it arrived on the main looper's thread.
 */
package com.elmetia.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elmetia.api.SdkApi;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.open.ElmeTia;
import com.elmetia.response.parse.Pagination;
import com.lanvotec.util.HashUtils;
import com.privelix.yzdd2.standing2;

import java.util.ArrayList;
import java.util.List;

import community.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest;

/** Requests of SdkApi against the community server's stand-in, as the community's pages send them. */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {
	private CommunityServer server;
	private final List<Response> answers = new ArrayList<Response>();
	/**
	 * Grows in step with answers, so one index pairs a response with the thread it arrived on.
	 */
	private final List<Thread> threads = new ArrayList<Thread>();

	@Before
	public void start() throws Exception {
		server = new CommunityServer();
		server.addGame("key-http", 9, "Http", true);
		server.run();
		ElmeTia.startWithAppKey(Robolectric.buildActivity(standing2.class).setup().get(), "key-http");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Response answer() throws Exception {
		// The size before waiting is the index of the next answer. For example, after one register
		// answers holds one entry, and the following login answer is read at index 1.
		int seen = answers.size();
		WydElmeTiaInterfaceTest.waitFor(() -> answers.size() > seen);
		// Answers must be delivered on the main thread, where the pages handle them.
		assertSame(Looper.getMainLooper().getThread(), threads.get(seen));
		return answers.get(seen);
	}

	private void keep(Response response) {
		answers.add(response);
		threads.add(Thread.currentThread());
	}

	private UserModel register(String nickname, String password) throws Exception {
		SdkApi.getInstance().registerAccount("9", nickname, password, this::keep);
		return (UserModel) answer().parse();
	}

	@Test
	public void formPostRegistersAndLogsIn() throws Exception {
		UserModel user = register("alice", "secret");
		assertEquals("alice", user.nickname);
		// The server keeps the password as HashUtils hashes it, not the plain text.
		assertEquals(HashUtils.hash("secret"), server.userPassword("alice"));
		// lastParams maps a request path to the parameters last sent on it.
		assertEquals("key-http", server.lastParams.get("user/account/register_by_nickname").get("app_key"));

		SdkApi.getInstance().loginByUsername("alice", "secret", "9", this::keep);
		UserModel again = (UserModel) answer().parse();
		assertEquals(user.userId, again.userId);
		assertFalse(again.userToken.isEmpty());
	}

	@Test
	public void getSendsItsQueryAndComesBackParsed() throws Exception {
		server.announce("key-http", "First", "one");
		server.announce("key-http", "Second", "two");
		// last_msg_id "1" is sent, and only one of the two announcements comes back: the second.
		SdkApi.getInstance().getNewMessages("dev", "dev", "9", "1", null, this::keep);
		Response response = answer();
		assertTrue(response.isSuccess());
		Pagination<?> page = (Pagination<?>) response.parse();
		assertEquals(1, page.getItems().size());
		assertEquals("Second", ((com.elmetia.model.Message) page.getItems().get(0)).title);
		assertEquals("1", server.lastParams.get("game/msgbox/latest").get("last_msg_id"));
	}

	@Test
	public void multipartSendsTheBytesAsAFile() throws Exception {
		UserModel user = register("bob", "pw");
		user.city = "Chengdu";
		byte[] head = { (byte) 0xff, (byte) 0xd8, 0, 13, 10, '-', '-', 1, (byte) 0x80 };
		// The bytes go in the head argument and the changed city in the user, which together make
		// a multipart request.
		SdkApi.getInstance().updateUserProfile("9", user, null, head, this::keep);
		UserModel changed = (UserModel) answer().parse();
		assertEquals("Chengdu", changed.city);
		// The server must hold exactly the bytes sent, with none lost or altered by the multipart
		// encoding.
		assertArrayEquals(head, server.userHead("bob"));
	}

	@Test
	public void failureCarriesTheServersCodeAndMessage() throws Exception {
		register("carol", "right");
		SdkApi.getInstance().loginByUsername("carol", "wrong", "9", this::keep);
		Response response = answer();
		assertFalse(response.isSuccess());
		// The code and the message both come from the server's refusal of the wrong password.
		assertEquals(150202, response.getErrorCode());
		assertEquals("wrong password", response.getMessage());
	}
}
