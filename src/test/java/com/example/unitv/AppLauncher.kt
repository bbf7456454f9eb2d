package com.example.unitv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.unitv.activities.SplashActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android would, from its launcher activity, and follows every activity it
 * starts: for each screen it prints the activity and its texts and saves a picture under
 * target/screens. Run with `mvn test -Dtest=AppLauncher` while the stand-ins of stubs/ run; with
 * -Dlogin=<server>,<user>,<password> it shows the -Dscreens activities behind the licence instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class AppLauncher {
    /**
     * A relative path, so the pictures land under the directory the tests run from.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun run() {
        // The host installs the content providers of the manifest; Robolectric leaves Picasso's out.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Server, user and password in that order; runBehindLicence reads indexes 0 to 2.
        val login = System.getProperty("login")?.split(",")
        if (login != null) return runBehindLicence(login)
        // setup() creates, starts, resumes and makes the activity visible, as a launch does.
        var current: ActivityController<out Activity> = Robolectric.buildActivity(SplashActivity::class.java).setup()
        show(current.get(), 1)
        // At most eleven further screens, so activities that keep starting each other still end
        // the run.
        for (screen in 2..12) {
            val next = waitForStart(current.get()) ?: break
            // A finishing activity is destroyed; one left in the back stack is only stopped, as on
            // a device.
            if (current.get().isFinishing) current.pause().stop().destroy() else current.pause().stop()
            @Suppress("UNCHECKED_CAST")
            val target = Class.forName(next.component!!.className) as Class<Activity>
            // The intent goes along so the new screen receives the extras it was started with.
            current = Robolectric.buildActivity(target, next).setup()
            settle(current.get())
            show(current.get(), screen)
        }
    }

    /**
     * The screens behind the licence, from a stored Xtream login as the login screen leaves it once
     * the panel lets the device in: each named activity in turn, the home first so that it caches
     * the server's content for the others.
     */
    private fun runBehindLicence(login: List<String>) {
        // commit() rather than apply(), so the login is written before the first activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
            .putString("baseUrl", login[0]).putString("username", login[1]).putString("password", login[2])
            .putBoolean("isLoggedIn", true).commit()
        // Without -Dscreens only the home screen runs.
        System.getProperty("screens", "MainActivity").split(",").forEachIndexed { i, name ->
            @Suppress("UNCHECKED_CAST")
            val target = Class.forName("com.example.unitv.activities.$name") as Class<Activity>
            val activity = Robolectric.buildActivity(target).setup().get()
            settle(activity)
            show(activity, i + 1)
        }
    }

    /**
     * Runs the main looper (its clock too, for delayed work) while background work finishes, until
     * the activity starts another one or 15 s pass.
     */
    private fun waitForStart(activity: Activity): Intent? {
        // 150 rounds of 100 ms of looper time make 15 s. The 50 ms real sleep in each lets
        // background threads post their results.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // A start is recorded on whichever context made it, the application or the activity,
            // so both are checked.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun settle(activity: Activity) {
        // 30 rounds: 3 s of looper time and 1.5 s of real time.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        // Marks the window for redrawing, so images that arrived meanwhile are in the picture.
        activity.window.decorView.invalidate()
    }

    private fun show(activity: Activity, number: Int) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // Hidden and gone views are skipped with their children, so only texts on screen
            // print.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        println("== Tela $number: ${activity.javaClass.simpleName}")
        texts.forEach { println("   $it") }
        // At least 1×1, since createBitmap throws on a zero size, as before layout.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Two-digit number first, so the files sort in the order shown, e.g.
        // "03-MainActivity.png".
        val file = File(screens, "%02d-%s.png".format(number, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (imagem: ${file.path})")
    }
}
