package com.eltetor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.easemob.chat.EMChatManager;
import com.eltetor.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs the app under Robolectric against the stand-in server, which app.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Started once and kept for every later test in this JVM; only app.server is set again before
	 * each test.
	 */
	protected static StubServer server;
	private static HttpServer answers;

	@Before
	public void startServer() {
		if (server == null) {
			server = StubServer.start();
		}
		// Set before every test, because answering() in an earlier test pointed app.server
		// elsewhere and stopAnswers() does not point it back.
		System.setProperty("app.server", server.url());
	}

	/** The chat store is kept, but no screen of an earlier test still listens for its messages. */
	@Before
	public void noChatListeners() throws Exception {
		// getDeclaredField throws NoSuchFieldException if the chat library has no field of this
		// name, so every test would fail here.
		Field f = EMChatManager.class.getDeclaredField("listeners");
		f.setAccessible(true);
		((Map<?, ?>) f.get(EMChatManager.getInstance())).clear();
	}

	/** Points app.server at a server that answers every request with HTTP 200 and no body; counts the requests. */
	public static AtomicInteger emptyAnswers() throws IOException {
		return answering("");
	}

	/**
	 * Points app.server, until the test ends, at a server that answers every request with HTTP 200
	 * and this body (null: HTTP 204, no content, which gives the app a null body); counts the requests.
	 */
	public static AtomicInteger answering(String body) throws IOException {
		// Only one answering server runs at a time; a second call stops the first, and the first
		// counter then stops growing.
		if (answers != null) {
			answers.stop(0);
		}
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below for app.server.
		answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		answers.createContext("/", ex -> {
			asked.incrementAndGet();
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body at all, so an empty body also gives HTTP 200 with
			// nothing after the headers.
			ex.sendResponseHeaders(body == null ? 204 : 200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			// Closing ends the exchange; without it the client would wait for more.
			ex.close();
		});
		answers.start();
		System.setProperty("app.server", "http://127.0.0.1:" + answers.getAddress().getPort());
		return asked;
	}

	@After
	public void stopAnswers() {
		if (answers != null) {
			answers.stop(0);
			answers = null;
		}
	}

	/** Runs the main looper for a while, so that a request the app repeats would be seen. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds, as the app's callbacks arrive. */
	public static void idleUntil(BooleanSupplier condition) {
		// Each wait fails after 30 seconds, so a callback that never comes fails the test instead
		// of hanging it.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs the tasks queued on the main looper; the sleep after it gives background
			// threads time to post the next ones.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next screen the activity started, once it has. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so it is kept here and read only
		// once.
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = nextStarted(from);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		return open(cls, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of every shown TextView, Button and EditText, one a line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty text adds no line.
			sb.append(text.length() > 0 ? text : "").append(text.length() > 0 ? "\n" : "");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(screenText(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static View findByText(View view, String text) {
		// Only the whole text matches; the first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
