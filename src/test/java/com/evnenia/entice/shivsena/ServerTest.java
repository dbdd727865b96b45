/*
 * Gives each Robolectric test its own local HTTP server, a signed-in user with id 7, and a fresh
 * database, and clears static caches that would otherwise carry over between tests. waitFor and
 * syncRound let subclasses wait on work that is delivered through the main looper.
 */
package com.evnenia.entice.shivsena;

import android.content.Context;
import android.support.v4.content.FileProvider;

import com.evnenia.entice.shivsena.autoReplyCls.DatabaseHelper;
import com.evnenia.entice.shivsena.webClasses.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port, points the app at it, signs in a user and creates
 * the empty voter database, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;
    protected Context ctx;
    protected MyDbHelper mydb;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // Login, web and sync requests all go to this server.
        MyConstants.loginUrl = MyConstants.webServerUrl = MyConstants.serverUrl = server.baseUrl();
        MyConstants.loggedUser = new User();
        MyConstants.loggedUser.id = 7;
        ctx = RuntimeEnvironment.getApplication();
        mydb = new MyDbHelper(ctx);
        // Opening the database once creates its tables; the connection is closed again so screens
        // open their own.
        mydb.getWritableDatabase();
        mydb.close();
        // FileProvider keeps the storage roots of the first test; each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The app's local database is a singleton: each test opens its own.
        Field local = DatabaseHelper.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        // These statics outlive a test; resetting them keeps one test's sync or block state out of
        // the next.
        MyConstants.synchInProgress = false;
        MyConstants.blockedApp = false;
        MyConstants.lstAssignedParts = null;
        MyConstants.curLang = MyConstants.defaultLang;
    }

    /** Runs the main looper, where Volley delivers answers, until done or ten seconds pass. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // A timeout ends the wait without failing, so callers assert the condition afterwards.
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** One sync round, as the alarm fires it. */
    protected void syncRound() throws Exception {
        // The receiver is given no intent; the round counts as done once it clears
        // synchInProgress.
        new RunAutoSyncReceiver().onReceive(ctx, null);
        waitFor(() -> !MyConstants.synchInProgress);
    }
}
