package com.ixvenor.parkson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.MemberUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

import shopserver.Members;
import shopserver.ShopServer;

/**
 * Drives the app as a user would, for the tests and the start command: starts the launcher
 * activity from the manifest, taps views, follows the activities the app starts (and hands
 * results back when they finish), lets the main looper run until answers have arrived, and
 * prints what the screen shows.
 */
public final class App {

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private static final List<Entry> stack = new ArrayList<>();
	private static final List<Object> HANDLERS = Collections.synchronizedList(new ArrayList<Object>());
	private static ThreadPoolExecutor pool;

	private App() {
	}

	/**
	 * Starts the shop stand-in with its seed data, then the activity the manifest's launcher intent
	 * names, and waits out the 3 s splash.
	 */
	public static Activity start() {
		return start(null, null);
	}

	/** As start(), with the seed member of this mobile logged in (saved as the login screen does). */
	public static Activity start(String mobile) {
		return start(mobile, null);
	}

	/** As start(mobile), with the stand-in's seed first changed by edit. */
	public static Activity start(String mobile, Consumer<JsonObject> edit) {
		try {
			ShopServer.start();
			ShopServer.reset(edit);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (mobile != null) {
			Members.Member member = Members.byLogin(mobile);
			MemberInfo info = new MemberInfo();
			info.setUserId(member.userId);
			info.setUsername(member.username);
			info.setMobile(member.mobile);
			info.setToken(Members.login(member));
			info.setIsExit(false);
			MemberUtil.saveMemberInfo(RuntimeEnvironment.getApplication(), info);
		}
		keepResponseHandlers();
		// the framework clock starts at the epoch; a phone's clock reads today
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the phone's own id, which the app sends as its device number
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		return launch();
	}

	/** Opens the launcher activity as a new start of the app, on a cleared stack. */
	public static Activity launch() {
		stack.clear();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, info.activityInfo.name);
		open(main, -1);
		advance(3500);
		return top();
	}

	/** Opens an activity with the intent its caller builds, on top of the current one. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).controller.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(new Entry(controller, intent, requestCode));
			settle();
			return top();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Taps the view with this id on the dialog shown, else on the top activity. */
	public static void tap(int id) {
		View view = find(id);
		if (view == null) {
			throw new AssertionError("no view " + name(id) + " on " + top().getClass().getSimpleName());
		}
		view.performClick();
		settle();
	}

	/** The dialog the top activity shows, or null. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context context = shown.get(i).getContext();
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (shown.get(i).isShowing() && context == top()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public static View find(int id) {
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return top().findViewById(id);
	}

	public static String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** How many times the stand-in was asked for this path since the start. */
	public static int requests(String path) {
		int n = 0;
		for (String p : ShopServer.requests()) {
			n += p.equals(path) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Drags a finger down (dy > 0) over the view after scrolling it to its start, as a pull to
	 * refresh, or up (dy < 0) after scrolling it to its end, as a pull to load more.
	 */
	public static void drag(int id, float dy) {
		View view = find(id);
		if (view instanceof ScrollView) {
			view.scrollTo(0, dy < 0 ? ((ScrollView) view).getChildAt(0).getHeight() : 0);
		} else if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
			settle();
			if (dy < 0 && list.getLastVisiblePosition() < list.getCount() - 1) {
				// a footer row that can't be selected: select the last row above it
				list.setSelection(list.getCount() - 2);
			}
		}
		settle();
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Moves the clock on, running what falls due, e.g. count-downs. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		settle();
	}

	/**
	 * Runs the main looper until it stays idle and no request is in flight for a while (answers
	 * arrive on other threads), following started and finished activities; at most 15 s.
	 */
	public static void settle() {
		long deadline = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 8 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			if (moved || !shadowOf(Looper.getMainLooper()).isIdle() || requesting()) {
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** True while the app's HTTP client runs a request, or the stand-in answers one. */
	private static boolean requesting() {
		return ShopServer.busy() || pool.getActiveCount() > 0;
	}

	/**
	 * Gives the app's HTTP client a pool like its own that also keeps each request's response
	 * handler: android-async-http 1.4.4 holds a handler only weakly while its answer waits on the
	 * main looper, and Robolectric's paused looper lets answers wait long enough for a garbage
	 * collection to drop them.
	 */
	private static void keepResponseHandlers() {
		if (pool != null) {
			// the last start's requests still running: their answers are dropped
			pool.shutdownNow();
		}
		HANDLERS.clear();
		pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable task) {
				try {
					Field field = task.getClass().getDeclaredField("responseHandler");
					field.setAccessible(true);
					HANDLERS.add(field.get(task));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return super.submit(task);
			}
		};
		ParksonApplication.client.setThreadPool(pool);
	}

	/** Opens activities the top one started; closes it when it finished, handing its result back. */
	private static boolean follow() {
		if (stack.isEmpty()) {
			return false;
		}
		Activity top = top();
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
		if (started != null && started.intent.getComponent() != null) {
			shadow.getNextStartedActivityForResult();
			// the same start is also listed among the application's started activities
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			open(started.intent, started.requestCode);
			return true;
		}
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (started == null && intent != null && intent.getComponent() != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			open(intent, -1);
			return true;
		}
		if (top.isFinishing() && stack.size() > 1) {
			Entry done = stack.remove(stack.size() - 1);
			int code = shadow.getResultCode();
			Intent data = shadow.getResultIntent();
			done.controller.pause().stop().destroy();
			Entry below = stack.get(stack.size() - 1);
			if (done.requestCode >= 0) {
				shadowOf(below.controller.get()).receiveResult(done.intent, code, data);
			}
			below.controller.resume();
			return true;
		}
		return false;
	}

	/** The visible views of the dialog shown, else of the top activity: id and text in tree order. */
	public static String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("== ").append(top().getClass().getSimpleName()).append('\n');
		dump(top().getWindow().getDecorView(), 0, sb);
		Dialog dialog = dialog();
		if (dialog != null) {
			sb.append("== dialog\n");
			dump(dialog.getWindow().getDecorView(), 0, sb);
		}
		if (toast() != null) {
			sb.append("== toast: ").append(toast()).append('\n');
		}
		return sb.toString();
	}

	private static void dump(View view, int depth, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
		if (view.getId() != View.NO_ID || !text.isEmpty()) {
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
			sb.append(view.getId() == View.NO_ID ? "-" : name(view.getId()));
			sb.append(" [").append(view.getClass().getSimpleName()).append(']');
			if (!text.isEmpty()) {
				sb.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			sb.append('\n');
			depth++;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), depth, sb);
			}
		}
	}

	static String name(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(id);
		}
	}
}
