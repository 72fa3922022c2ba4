package com.pelbero.quotesadolfhitler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelbero.common.FacebookSharing;
import com.pelbero.common.PreferenceUtils;
import com.pelbero.service.ServiceHelper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.ReplacementServer;

/** Starts the replacement server with its sample data and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		serve(new File("stubs/data"));
		ReflectionHelpers.setStaticField(PreferenceUtils.class, "_instance", null);
		FacebookSharing.clearInstance();
	}

	/** (Re)starts the server on the given data folder, with a new ServiceHelper. */
	protected void serve(File data) throws Exception {
		if (server != null)
			server.stop();
		server = new ReplacementServer(data, 0);
		server.start();
		server.pointAppHere();
		ReflectionHelpers.setStaticField(ServiceHelper.class, "_instance", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the activity that the last one started, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
