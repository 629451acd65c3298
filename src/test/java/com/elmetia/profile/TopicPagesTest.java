/*
 * Tests of the topic pages inside the community window: publishing with a picture, replying, the
 * liked-by grid, keeping a draft and the content-length checks, then the count formats and
 * promotion thumbnails of single cells. Setup starts the game, waits for the topic categories,
 * logs alice in on the profile tab and waits for the topic row. cells and contents read models
 * from the adapter rather than from laid-out rows, so items out of view count as well. A picked
 * image goes through GetPhotoActivity, which is built from the intent the window started and gets
 * a file back as its gallery result.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.adapter.PromotionCell;
import com.elmetia.adapter.SubTopicCell;
import com.elmetia.adapter.TopicDetailCell;
import com.elmetia.core.BaseCell;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.model.UserModel;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The topic jobs on the community window: publish, reply, liked-by, the draft; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest extends CommunityScreens {
	/**
	 * A relative path, resolved from the working directory, to an existing PNG that serves as the
	 * picked picture.
	 */
	private static final File PICTURE = new File("src/main/res/drawable/ic_launcher.png");

	/** The game shows the window (the seeded server of the start); alice logs in on the profile tab. */
	@Before
	public void showTheWindowAndLogIn() throws Exception {
		startServer();
		startGame("demo-app-key", () -> BaseInfo.gameId == 1 && !BaseInfo.topicCategories.isEmpty());
		show();
		tab(3);
		sendLogin("alice", "alice123");
		waitFor(() -> !PageStack.hasPage(LoginPage.class) && view(ViewIds.topicRow) != null);
	}

	private static View shown(int id) {
		View view = view(id);
		// Fails with the missing id in the message instead of with a NullPointerException later.
		assertTrue("no shown view " + id, view != null);
		return view;
	}

	/** The system's gallery answers the image request GetPhotoActivity makes with a file. */
	private void pick(File file) {
		Intent started = shadowOf(window.get()).getNextStartedActivity();
		ActivityController<GetPhotoActivity> photo = Robolectric.buildActivity(GetPhotoActivity.class, started).setup();
		// GetPhotoActivity's own request intent is answered with RESULT_OK and the file's URI,
		// then the looper is drained.
		Intent request = shadowOf(photo.get()).getNextStartedActivityForResult().intent;
		shadowOf(photo.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
		idle();
	}

	/** The cells an adapter view shows. */
	private static List<BaseCell> cells(int id) {
		AdapterView<?> list = (AdapterView<?>) view(id);
		List<BaseCell> cells = new ArrayList<BaseCell>();
		// A missing view gives an empty list, and items that are not BaseCell are skipped.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof BaseCell) {
				cells.add((BaseCell) item);
			}
		}
		return cells;
	}

	private static List<String> contents(int id) {
		List<String> texts = new ArrayList<String>();
		for (BaseCell cell : cells(id)) {
			// Only FeedItem models carry content, so other cells add nothing.
			if (cell.getModel() instanceof FeedItem) {
				texts.add(((FeedItem) cell.getModel()).getContent());
			}
		}
		return texts;
	}

	private static void openOwnTopics() throws Exception {
		tap(ViewIds.topicRow);
		waitFor(() -> contents(ViewIds.topicList).contains("Hello from alice!"));
	}

	@Test
	public void aPublishedTopicWithItsPictureReachesTheServerAndIsListed() throws Exception {
		openOwnTopics();
		// titleAction first opens the editor; the second tap, on the editor page, publishes.
		tap(ViewIds.titleAction);
		type(ViewIds.topic_content_edit, "My first picture");
		tap(ViewIds.topic_add_image_button);
		pick(PICTURE);
		waitFor(() -> ((ImageView) shown(ViewIds.image_item_picture)).getDrawable() != null);
		tap(ViewIds.titleAction);

		waitFor(() -> contents(ViewIds.topicList).contains("My first picture"));
		JSONObject topic = server.topics("alice").get(0);
		assertEquals("My first picture", topic.getString("content"));
		assertEquals(1, topic.getJSONArray("images").length());
		// The create request carried category "1".
		assertEquals("1", server.lastParams.get("game/topic/create").get("category"));
		assertEquals(window.get().getString(StringIds.topic_publish_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyIsListedUnderItsTopicAndCounted() throws Exception {
		openOwnTopics();
		AdapterView<?> topics = (AdapterView<?>) shown(ViewIds.topicList);
		waitFor(() -> topics.getChildCount() > 0);
		topics.getChildAt(0).performClick();
		idle();
		// Opening the first topic lists the topic itself followed by its one reply.
		waitFor(() -> contents(ViewIds.replyList).equals(Arrays.asList("Hello from alice!", "Welcome, alice!")));
		tap(ViewIds.titleAction);
		type(ViewIds.reply_content_edit, "Thanks, bob!");
		tap(ViewIds.titleAction);

		waitFor(() -> contents(ViewIds.replyList).size() == 3);
		assertEquals("Thanks, bob!", contents(ViewIds.replyList).get(2));
		// The server's reply count is now 2, and back on the list the cell shows the count filled
		// into the reply format.
		assertEquals(2, server.topics("alice").get(0).getInt("reply_count"));
		window.get().onBackPressed();
		idle();
		assertEquals(String.format(window.get().getString(StringIds.replyCountFormat), 2),
				((TextView) shown(ViewIds.topicReplyCount)).getText().toString());
	}

	@Test
	public void theLikedByPageListsTheServersLikers() throws Exception {
		tap(ViewIds.praiseRow);
		waitFor(() -> cells(ViewIds.likerGrid).size() == 2);
		List<String> names = new ArrayList<String>();
		for (BaseCell cell : cells(ViewIds.likerGrid)) {
			names.add(((UserModel) cell.getModel()).nickname);
		}
		// The likers appear in the server's order.
		assertEquals("[bob, player01]", names.toString());
	}

	@Test
	public void aDraftComesBackAfterClosingUnsent() throws Exception {
		openOwnTopics();
		tap(ViewIds.titleAction);
		type(ViewIds.topic_content_edit, "Not yet sent");
		tap(ViewIds.topic_add_image_button);
		pick(PICTURE);
		waitFor(() -> ((ImageView) shown(ViewIds.image_item_picture)).getDrawable() != null);
		// Backing out without sending must keep the draft.
		window.get().onBackPressed();
		idle();

		tap(ViewIds.titleAction);
		// Reopening the editor restores the text and the one picked image, and no create request
		// was sent.
		assertEquals("Not yet sent", ((EditText) shown(ViewIds.topic_content_edit)).getText().toString());
		waitFor(() -> ((ViewGroup) shown(ViewIds.topic_image_group)).getChildCount() == 1);
		assertNull(server.lastParams.get("game/topic/create"));
	}

	@Test
	public void publishRefusesEmptyAndOverlongContent() throws Exception {
		openOwnTopics();
		tap(ViewIds.titleAction);
		// Publishing with nothing typed is refused with the empty-content toast.
		tap(ViewIds.titleAction);
		assertEquals(window.get().getString(StringIds.topic_content_empty), ShadowToast.getTextOfLatestToast());

		// The limiter stops typing at 1000; the check behind it refuses a longer text all the same.
		EditText edit = (EditText) shown(ViewIds.topic_content_edit);
		// Removing the filters lets a 1001-character text in, past the 1000 limit the filters
		// enforce while typing.
		edit.setFilters(new InputFilter[0]);
		edit.setText(new String(new char[1001]).replace('\0', 'a'));
		tap(ViewIds.titleAction);
		// The refusal names the range, 1 to 1000, and nothing reaches the server.
		assertEquals(String.format(window.get().getString(StringIds.topic_length_out_of_range), 1, 1000),
				ShadowToast.getTextOfLatestToast());
		assertNull(server.lastParams.get("game/topic/create"));
	}

	@Test
	public void theCellsShowTheirCountsWithTheWholeFormats() throws Exception {
		FeedItem topic = FeedItem.fromJson(new JSONObject().put("type", "topic").put("topic_id", 9).put("reply_count", 3)
				.put("like_count", 5).put("content", "c").put("creator", new JSONObject().put("user_id", "1").put("nickname", "n")));
		String replies = String.format(window.get().getString(StringIds.replyCountFormat), 3);
		String likes = String.format(window.get().getString(StringIds.likeCountFormat), 5);

		// getView with a null convert view builds a fresh row, so only the cell's own binding sets
		// the counts.
		View detail = new TopicDetailCell(PageStack.getTop(), topic).getView(null, false);
		assertEquals(replies, ((TextView) detail.findViewById(ViewIds.topicReplyCount)).getText().toString());
		assertEquals(likes, ((TextView) detail.findViewById(ViewIds.topicViewCount)).getText().toString());
		View sub = new SubTopicCell(PageStack.getTop(), topic).getView(null, false);
		assertEquals(replies, ((TextView) sub.findViewById(ViewIds.subTopicCount)).getText().toString());
	}

	/** A player's topics list a promotion with six screenshots: its row shows the first five. */
	@Test
	public void aPromotionWithSixScreenshotsShowsFive() throws Exception {
		JSONArray screenshots = new JSONArray();
		// Six screenshots are built, and only five thumbnails show as VISIBLE.
		for (int i = 1; i <= 6; i++) {
			screenshots.put(new JSONObject().put("url", "image/" + i));
		}
		FeedItem promotion = FeedItem.fromJson(new JSONObject().put("type", "promotion").put("title", "Star Run")
				.put("download_url", "download/star-app-key").put("screenshots", screenshots));
		View cell = new PromotionCell(PageStack.getTop(), promotion, 0).getView(null, false);
		ViewGroup row = (ViewGroup) cell.findViewById(ViewIds.promotionThumbnailRow);
		int shown = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			shown += row.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(5, shown);
	}
}
