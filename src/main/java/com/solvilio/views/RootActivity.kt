package com.solvilio.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import app.common.services.SessionManager
import com.solvilio.R
import com.solvilio.legacy.databinding.ActivityMainBinding

/**
 * Host of the app's native screens. Callers open it with "nav_route", the id of a navigation
 * action or destination of the main graph, and "nav_args", that screen's arguments: the graph
 * starts on that destination with those arguments.
 */
class RootActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController
    lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_main, null) as CoordinatorLayout
        setContentView(root)
        binding = ActivityMainBinding(root, root.findViewById(R.id.appBar), root.findViewById(R.id.container))
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHost.navController
        // with its last screen closed (the sign-in dialog that LoginLauncher opens it on) the host finishes, with
        // RESULT_OK for its caller when the member is signed in
        navHost.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (navController.currentDestination != null || isFinishing) return
                if (SessionManager.instance.isAuthenticated()) setResult(RESULT_OK)
                finish()
            }
        }, false)
        appBarConfiguration = AppBarConfiguration(topLevelDestinations)
        setupToolbar(findViewById(R.id.toolbar), true)

        // a trip notification names no route: it opens the detail of its trip
        val route = intent.getIntExtra("nav_route", if (intent.hasExtra("TRIP_DETAILS_VIEW_MODEL_EXTRA")) R.id.tripDetailsFragment else 0)
        val navArgs = intent.getBundleExtra("nav_args")
        val graph = navController.navInflater.inflate(R.xml.nav_graph)
        val action = graph.getAction(route)
        val start = action?.destinationId ?: route
        // started on an action, the screen gets the action's own arguments too, as navigating along it gives them
        val args = action?.defaultArguments?.let { Bundle(it).apply { navArgs?.let(::putAll) } } ?: navArgs
        val holder = graph.holderOf(start)
        if (holder == graph) graph.setStartDestination(start)
        navController.setGraph(graph, args)
        // a destination inside an included graph is reached through it, in the bridge's place
        if (holder != null && holder != graph) {
            navController.navigateTo(start, args, NavOptions.Builder().setPopUpTo(graph.startDestinationId, true).build())
        }
    }

    /** Makes [toolbar] the action bar, following the graph's destinations; [showTitle] shows their labels. */
    fun setupToolbar(toolbar: Toolbar, showTitle: Boolean) {
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)
        supportActionBar?.setDisplayShowTitleEnabled(showTitle)
    }

    /** A result that the shown screen asked for through this activity (the search's sign-in, request 100) goes to it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    companion object {
        /** The screens of the bottom navigation: no back arrow on them. */
        @JvmStatic
        val topLevelDestinations = setOf(R.id.book_menu, R.id.help_menu, R.id.ife_menu, R.id.profile_menu)

        /** Opens this host on the main graph's [route], with that screen's [args]. */
        @JvmStatic
        @JvmOverloads
        fun intent(context: Context, route: Int, args: Bundle? = null): Intent =
            Intent(context, RootActivity::class.java).putExtra("nav_route", route).putExtra("nav_args", args)
    }
}
