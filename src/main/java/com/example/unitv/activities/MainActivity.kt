/*
 * Drives the app's main screen for three alternative layouts, chosen by isLayoutV2 and isLayoutV3;
 * when both are false the V1 binding is used. onCreate switches to fullscreen, shows a black
 * screen with a spinner, and then hands construction to MainUiInitializer in a main-thread
 * coroutine. setupListeners attaches click and key listeners to whichever binding is present.
 * Content flows from streamList, seriesList or the SessionStore copies through filterByAge and
 * SortComparator into the adapters, and in V3 the first featured stream feeds showFeaturedStream,
 * which fetches synopses through the view model on scope and caches them by stream id. Background
 * reloads go through refreshContent on the same scope, and onDestroy cancels that scope and
 * dismisses the last dialog recorded in activeDialog.
 */
package com.example.unitv.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.ExpiryViewHelper
import com.example.unitv.utils.SessionStore
import com.example.unitv.utils.ThemeManager
import com.squareup.picasso.Picasso
import databinding.MainLayoutBinding
import dialogs.ProfileInfoDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import settings.SettingsStore
import services.DnsService
import controller.AppStateController
import ui.FocusChangeHandler
import app.mainui.MainLayoutHolder
import app.mainui.MainUiInitializer
import ui.MenuClickListener
import app.mainui.MultiTypeAdapter
import ui.SettingsCallback
import app.mainui.SettingsLayoutHolder
import app.mainui.StreamingItem
import app.mainui.loadUserData
import app.mainui.SortComparator
import ui.ViewClickListener
import ui.ViewKeyListener
import app.mainui.VodSeriesAdapter
import viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    // ==================================================================================
    // ---> LIGAÇÕES AO XML
    // ==================================================================================
    var mainBinding: MainLayoutBinding? = null

    // --- LAYOUT V2 ---
    var v2Binding: MainLayoutHolder? = null
    /**
     * Layout switches read by setupListeners, updateExpiryDate, the profile dialogs and the list
     * loaders. When both are false the V1 branches run, and each loader returns at once unless its
     * own layout flag is set.
     */
    var isLayoutV2: Boolean = false

    // --- LAYOUT V3 ---
    var v3Binding: SettingsLayoutHolder? = null
    var isLayoutV3: Boolean = false

    // ==================================================================================

    var prefsHelper: SettingsStore? = null
    var streamLoader: AppStateController? = null
    var themeManager: ThemeManager? = null
    // ==================================================================================
    // ---> ADAPTADORES (ALIMENTAM OS RECYCLERVIEWS DO XML)
    // ==================================================================================
    var popularAdapter: MultiTypeAdapter? = null      // Populares (V2)
    /**
     * featuredAdapter and recentAdapter serve V3 and popularAdapter serves V2. Each load function
     * returns early while its adapter is still null, so the adapter must be assigned before
     * loading.
     */
    var featuredAdapter: VodSeriesAdapter? = null     // Destaques (V3)
    var recentAdapter: VodSeriesAdapter? = null       // Recentes (V3)
    // ==================================================================================

    val viewModel: MainViewModel by viewModels()

    /**
     * The loaders prefer these local lists when they are non-empty and otherwise fall back to
     * SessionStore.seriesList or SessionStore.vodStreams.
     */
    var seriesList: List<Series> = emptyList()
    var recentList: List<String> = emptyList()
    var streamList: List<VodStream> = emptyList()
    /**
     * Insertion-ordered map from stream id to synopsis text, filled by the fetch coroutine in
     * showFeaturedStream. The fallback text for an empty plot is cached too, so a stream without a
     * plot is not fetched again.
     */
    val synopsisCache = linkedMapOf<Int, String>()
    /**
     * Holds only the most recent synopsis fetch; starting a fetch for an uncached stream cancels
     * it first.
     */
    var synopsisJob: Job? = null
    /**
     * Id of the stream shown in the V3 detail panel, -1 before any is shown. A finished fetch
     * writes to the screen only if its id still matches this value.
     */
    var selectedStreamId: Int = -1
    /**
     * Main dispatcher with its own Job, cancelled in onDestroy; it is separate from the ad-hoc
     * scope used in onCreate.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Holds only the most recently shown dialog, which onDestroy dismisses; showing another dialog
     * overwrites the reference.
     */
    var activeDialog: Dialog? = null

    /**
     * Applied through applyDns when a result with request code 1001 comes back as RESULT_OK; if it
     * is null, that result does nothing.
     */
    var pendingDns: String? = null
    /**
     * Kept separately so showStreamingsDialog can refuse to open a second copy while this one is
     * showing.
     */
    var streamingDialog: Dialog? = null


    companion object {
        const val FIRST_ITEM_INDEX = 0

        /**
         * Exposes the private Parse parser as a static method for Java callers; code in this class
         * calls Parse directly.
         */
        @JvmStatic
        fun parseLastModified(series: Series): Long = Parse.parseLastModified(series)
    }

    // =========================================================================
    // SISTEMA: CICLO DE VIDA & INICIALIZAÇÃO
    // =========================================================================

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Hides the action bar and requests sticky immersive mode with the status and navigation
        // bars hidden. It then adds the window fullscreen flag and keeps the screen on while the
        // activity is visible.
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        themeManager = ThemeManager(this)

        // =========================================================
        // LAYOUT DE CARREGAMENTO
        // =========================================================
        val loadingLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
        }

        // A centered, wrap-content spinner inside a full-screen black frame; this frame is the
        // only content view set in onCreate.
        val progressBar = ProgressBar(this).apply {
            val params = FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = android.view.Gravity.CENTER
            layoutParams = params
        }
        loadingLayout.addView(progressBar)

        // The placeholder is set before any layout work, so the window shows the spinner instead
        // of staying blank while initialization runs.
        setContentView(loadingLayout)
        // =========================================================

        CoroutineScope(Dispatchers.Main).launch {
            // Dispatchers.Main dispatches the launch instead of running it inline, so
            // MainUiInitializer is constructed after onCreate returns and the placeholder is
            // already attached.
            MainUiInitializer(this@MainActivity)
        }
    }

    // =========================================================================
    // LISTENERS DOS LAYOUTS V1, V2 E V3
    // =========================================================================

    fun setupListeners() {
        // Uses the same UnitVPrefs file that applyDns writes selected_dns into. prefsHelper is
        // rebuilt on every call to setupListeners.
        val sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        prefsHelper = SettingsStore(this, sharedPreferences, 25, SettingsCallback(0, sharedPreferences, this))

        // The blocks up to the V1 check run for every layout. Safe calls turn them into no-ops
        // when a binding or view is null, and each try keeps one failing view from stopping the
        // rest.
        try {
            v3Binding?.firstMenuButton?.setOnClickListener(ViewClickListener(this, 3))
            v3Binding?.firstMenuButton?.setOnKeyListener(ViewKeyListener(this, 7))
        } catch (_: Exception) {}

        try {
            mainBinding?.firstMenuButton?.setOnClickListener(ViewClickListener(this, 15))
            mainBinding?.firstMenuButton?.setOnKeyListener(ViewKeyListener(this, 10))
        } catch (_: Exception) {}
        try { mainBinding?.secondMenuButton?.setOnClickListener(ViewClickListener(this, 16)) } catch (_: Exception) {}
        try { mainBinding?.thirdMenuButton?.setOnClickListener(ViewClickListener(this, 17)) } catch (_: Exception) {}
        try { mainBinding?.fourthMenuButton?.setOnClickListener(ViewClickListener(this, 18)) } catch (_: Exception) {}
        try { mainBinding?.fifthMenuButton?.setOnClickListener(ViewClickListener(this, 19)) } catch (_: Exception) {}
        try {
            mainBinding?.sixthMenuButton?.setOnClickListener(ViewClickListener(this, 20))
            mainBinding?.sixthMenuButton?.setOnKeyListener(ViewKeyListener(this, 11))
        } catch (_: Exception) {}
        try {
            mainBinding?.seventhMenuButton?.setOnClickListener(MenuClickListener(this, 5))
            mainBinding?.seventhMenuButton?.setOnKeyListener(ViewKeyListener(this, 12))
        } catch (_: Exception) {}

        // --- LAYOUT V1 ---
        if (!isLayoutV2 && !isLayoutV3) {
            // V1 looks up the profile icon by id from the root view instead of through a binding
            // property, and a failure is logged instead of being ignored.
            try {
                val profileIcon = mainBinding?.root?.findViewById<ImageView>(R.id.ivPerfil)
                profileIcon?.setOnFocusChangeListener(FocusChangeHandler(0))
                profileIcon?.setOnClickListener(MenuClickListener(this, 6))
                profileIcon?.setOnKeyListener(ViewKeyListener(this, 0))
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPerfil V1: ${e.message}")
            }
        }

        // --- LAYOUT V2 ---
        if (isLayoutV2) {
            // Unlike the other V2 views, firstMenuButton, thirdMenuButton and fourthMenuButton are
            // not wrapped in try. An exception from them ends setupListeners before the remaining
            // listeners are set.
            v2Binding?.firstMenuButton?.setOnClickListener(ViewClickListener(this, 0))
            v2Binding?.firstMenuButton?.setOnKeyListener(ViewKeyListener(this, 1))
            try {
                v2Binding?.searchIcon?.setOnClickListener(ViewClickListener(this, 1))
                v2Binding?.searchIcon?.setOnKeyListener(ViewKeyListener(this, 2))
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPesquisa V2: ${e.message}")
            }
            try {
                v2Binding?.secondMenuButton?.setOnClickListener(ViewClickListener(this, 2))
                v2Binding?.secondMenuButton?.setOnKeyListener(ViewKeyListener(this, 3))
            } catch (_: Exception) {}
            v2Binding?.thirdMenuButton?.setOnClickListener(ViewClickListener(this, 4))
            v2Binding?.fourthMenuButton?.setOnClickListener(ViewClickListener(this, 5))
            v2Binding?.fourthMenuButton?.setOnKeyListener(ViewKeyListener(this, 4))
            try {
                v2Binding?.fifthMenuButton?.setOnClickListener(ViewClickListener(this, 6))
                v2Binding?.fifthMenuButton?.setOnKeyListener(ViewKeyListener(this, 5))
            } catch (_: Exception) {}
            try {
                v2Binding?.sixthMenuButton?.setOnClickListener(ViewClickListener(this, 7))
                v2Binding?.sixthMenuButton?.setOnKeyListener(ViewKeyListener(this, 6))
            } catch (_: Exception) {}
        }

        // --- LAYOUT V3 ---
        if (isLayoutV3) {
            // V3 buttons two through six get click listeners only; key listeners are attached just
            // to seventhMenuButton and profileIcon.
            try { v3Binding?.secondMenuButton?.setOnClickListener(ViewClickListener(this, 8)) } catch (_: Exception) {}
            try { v3Binding?.thirdMenuButton?.setOnClickListener(ViewClickListener(this, 9)) } catch (_: Exception) {}
            try { v3Binding?.fourthMenuButton?.setOnClickListener(ViewClickListener(this, 10)) } catch (_: Exception) {}
            try { v3Binding?.fifthMenuButton?.setOnClickListener(ViewClickListener(this, 11)) } catch (_: Exception) {}
            try { v3Binding?.sixthMenuButton?.setOnClickListener(ViewClickListener(this, 12)) } catch (_: Exception) {}
            try {
                v3Binding?.seventhMenuButton?.setOnClickListener(ViewClickListener(this, 13))
                v3Binding?.seventhMenuButton?.setOnKeyListener(ViewKeyListener(this, 8))
            } catch (_: Exception) {}
            try {
                v3Binding?.profileIcon?.setOnClickListener(ViewClickListener(this, 14))
                v3Binding?.profileIcon?.setOnKeyListener(ViewKeyListener(this, 9))
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao configurar ivPerfil V3: ${e.message}")
            }
        }
    }

    /**
     * Formats the session user's exp_date into the active layout's expiry text, hands the raw
     * value to ExpiryViewHelper, and then hides the loading view.
     */
    fun updateExpiryDate() {
        // Without user info the method returns before hideLoading, so the loading view keeps
        // whatever visibility it had.
        val infoUser = SessionStore.userInfo ?: return
        val loader = ExpiryViewHelper(this)

        val expirationSeconds = infoUser.exp_date
        // A null, zero or negative exp_date, or a formatting failure, leaves the text empty. Valid
        // dates are formatted as day/month/year in the pt-BR locale.
        val expiryDateText = if (expirationSeconds != null && expirationSeconds > 0) {
            // Values below 10,000,000,000 are read as epoch seconds and scaled, and larger ones as
            // milliseconds. So 1,700,000,000 becomes 1,700,000,000,000, while 1,700,000,000,000 is
            // used unchanged.
            val expirationMillis =
                if (expirationSeconds < 10000000000L) expirationSeconds * 1000L else expirationSeconds
            try {
                SimpleDateFormat(
                    "dd/MM/yyyy",
                    Locale("pt", "BR")
                ).format(Date(expirationMillis))
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
        // =================
        // ATUALIZA EXPIRAÇÃO - LAYOUT V1
        // =================
        if (!isLayoutV2 && !isLayoutV3) {
            // Each layout branch writes the formatted text first and then passes the raw exp_date
            // and a target view to ExpiryViewHelper.bind. V2 and V3 find that view by the same id,
            // dateExperiation_2.
            try {
                mainBinding?.expiryDateText?.text = expiryDateText
                mainBinding?.expiryDateText?.let { loader.bind(infoUser.exp_date, it) }
            } catch (e: Exception) {
            }
        }

        // =================
        // ATUALIZA EXPIRAÇÃO - LAYOUT V2
        // =================
        if (isLayoutV2) {
            try {
                v2Binding?.expiryDateText?.text = expiryDateText

                v2Binding?.root?.findViewById<TextView>(R.id.dateExperiation_2)?.let {
                    loader.bind(infoUser.exp_date, it)
                }

            } catch (e: Exception) {
            }
        }
        // =================
        // ATUALIZA EXPIRAÇÃO - LAYOUT V3
        // =================
        if (isLayoutV3) {
            try {
                v3Binding?.expiryDateText?.text = expiryDateText

                v3Binding?.root?.findViewById<TextView>(R.id.dateExperiation_2)?.let {
                    loader.bind(infoUser.exp_date, it)
                }
            } catch (e: Exception) {
            }
        }

        // Reached on every call that had user info, whichever layout is active.
        hideLoading()
    }

    // =========================================================================
    // FUNÇÕES AUXILIARES
    // =========================================================================

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are checked, so the matching key-up goes through normal dispatch.
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Ctrl+F works as a search shortcut alongside the dedicated search key. Both open
            // SearchActivity and return true, so no view receives the key.
            val isQuickSearch = (event.keyCode == KeyEvent.KEYCODE_F &&
                    (event.metaState and KeyEvent.META_CTRL_ON) != 0)

            if (event.keyCode == KeyEvent.KEYCODE_SEARCH || isQuickSearch) {
                startActivity(Intent(this, SearchActivity::class.java))
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            pendingDns?.let { applyDns(it) }
        }
    }

    /**
     * Holds the series date parser, so loadRecentItems and the companion wrapper share one
     * implementation.
     */
    private object Parse {

        /**
         * Parser de data para séries:
         *
         * Aceita:
         *  - null / vazio
         *  - string com números > 0 (detecta epoch seg ou ms)
         *  - string yyyy-MM-dd (releaseDate)
         *
         * Se nada funcionar, retorna 0L.
         */
        fun parseLastModified(series: Series): Long {
            // A null lastModified becomes an empty string, which fails toLongOrNull and falls
            // through to releaseDate.
            val raw = series.lastModified?.trim() ?: ""

            // tenta timestamp em número
            raw.toLongOrNull()?.let { v ->
                if (v > 0) {
                    // A positive ten-digit number is read as seconds, so "1700000000" yields
                    // 1,700,000,000,000. Any other positive number is returned as milliseconds,
                    // and zero or negative values fall through to releaseDate.
                    return if (v in 1_000_000_000L..9_999_999_999L) v * 1000L else v
                }
            }

            // se não for numérico, tenta padrão yyyy-MM-dd
            val dateStr = series.releaseDate?.trim() ?: ""
            // The literal text "null" counts as a missing date. A yyyy-MM-dd string is parsed in
            // the device's default locale and time zone, and a parse exception is swallowed so the
            // method ends at 0.
            if (dateStr.isNotEmpty() && !dateStr.equals("null", ignoreCase = true)) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    return sdf.parse(dateStr)?.time ?: 0L
                } catch (_: Exception) {}
            }

            // Zero means the date is unknown; loadRecentItems keeps such series instead of
            // dropping them.
            return 0L
        }
    }
    /**
     * Moves the view to child index 0 of its parent, the first position in the parent's drawing
     * and layout order. It also removes click and focus so D-pad navigation skips it. A null or
     * parentless view is left alone, and any Throwable is swallowed.
     */
    fun bringToFrontUnfocusable(v: View?) {
        if (v == null) return
        try {
            val parent = v.parent as? ViewGroup
            if (parent != null) {
                parent.removeView(v)
                parent.addView(v, 0)
                v.isClickable = false
                v.isFocusable = false
                v.isFocusableInTouchMode = false
            }
        } catch (_: Throwable) {}
    }

    /**
     * Undoes the click and focus changes made by bringToFrontUnfocusable and also enables the
     * view; a null view is ignored.
     */
    fun enableFocus(v: View?) {
        try {
            v?.isEnabled = true
            v?.isClickable = true
            v?.isFocusable = true
            v?.isFocusableInTouchMode = true
        } catch (_: Throwable) {}
    }

    /**
     * Starts DnsService with the address under the "DNS" extra, saves it asynchronously as
     * selected_dns in UnitVPrefs, and shows a toast naming it.
     */
    fun applyDns(d: String) {
        val s = Intent(this, DnsService::class.java)
        s.putExtra("DNS", d)
        startService(s)

        val sp = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        sp.edit().putString("selected_dns", d).apply()

        Toast.makeText(this, "DNS aplicado: $d", Toast.LENGTH_SHORT).show()
    }

    // =========================================================================
    // FUNÇÕES AUXILIARES (LÓGICA VÍDEO V3)
    // =========================================================================
    fun showFeaturedStream(stream: VodStream) {
        // --------- LÓGICA V3 ----------
        if (isLayoutV3) {
            // Set before anything else so the synopsis coroutine below can tell whether this
            // stream is still selected when its result arrives.
            selectedStreamId = stream.streamId

            try { v3Binding?.titleText?.text = (stream.name?.trim() ?: "") } catch (_: Exception) {}

            val ratingStr = (stream.rating?.trim() ?: "")
            val addedTs = parseAddedTimestamp(stream.added)


            val addedDateStr = if (addedTs > 0) {
                try {
                    SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(addedTs))
                } catch (_: Exception) { "" }
            } else ""

            try {
                // Builds the meta line from rating and added date. A rating of "7.5" alone gives
                // "★ 7.5"; with a date it becomes "★ 7.5   •   Adicionado: " followed by the date.
                // A blank or literal "null" rating is left out.
                val metaLine = buildString {
                    if (ratingStr.isNotEmpty() && !ratingStr.equals("null", ignoreCase = true)) {
                        append("\u2605 ").append(ratingStr)
                    }
                    if (addedDateStr.isNotEmpty()) {
                        if (isNotEmpty()) append("   \u2022   ")
                        append("Adicionado: ").append(addedDateStr)
                    }
                }
                // An empty line becomes a single space, so the view is never handed an empty
                // string.
                val safeMeta = if (metaLine.isEmpty()) " " else metaLine
                v3Binding?.metaText?.text = safeMeta
            } catch (_: Exception) {}

            // ----- Sinopse (cache + aguarde) -----
            val sid = stream.streamId
            // Ids of zero or below are never cached or fetched, so such streams keep showing the
            // loading text.
            val cached = if (sid > 0) synopsisCache[sid] else null

            if (cached.isNullOrBlank()) {
                try {
                    v3Binding?.synopsisText?.text = "Carregando sinopse\u2026"
                } catch (_: Exception) {}
            } else {
                try {
                    v3Binding?.synopsisText?.text = cached
                } catch (_: Exception) {}
            }

            // Gatilho (cancela anterior e só busca se não tiver cache)
            if (isLayoutV3 && sid > 0) {
                val hasCache = !synopsisCache[sid].isNullOrBlank()
                // The previous job is cancelled only when a new fetch starts. If the newly
                // selected stream is already cached, an older fetch still finishes and caches its
                // result, but the selectedStreamId check keeps it from changing the text.
                if (!hasCache) {
                    // Cancela imediatamente a tarefa anterior
                    synopsisJob?.cancel()

                    synopsisJob = scope.launch {
                        // Runs on scope's main dispatcher and awaits loadVodInfo; a null result is
                        // treated like an empty plot.
                        val info = viewModel.loadVodInfo(sid)
                        val plot = info?.info?.plot?.trim().orEmpty()
                        val synopsis = if (plot.isEmpty()) {
                            "Sem resumo disponível."
                        } else {
                            // Turns escaped two-character sequences, backslash-r-backslash-n and
                            // backslash-n, into real line breaks. The CRLF pair is replaced first
                            // so it becomes one newline instead of leaving a stray backslash-r.
                            plot.replace("\\r\\n", "\n").replace("\\n", "\n")
                        }
                        synopsisCache[sid] = synopsis

                        if (selectedStreamId == sid) {
                            runOnUiThread {
                                try { v3Binding?.synopsisText?.text = synopsis } catch (_: Exception) {}
                            }
                        }
                    }
                }
            }

            // Zera linhas secundárias
            try { v3Binding?.secondaryText?.text = "" } catch (_: Exception) {}
            // Secondary and tertiary lines are cleared for every stream so text from a previously
            // shown item does not linger.
            try { v3Binding?.tertiaryText?.text = "" } catch (_: Exception) {}

            // Pôster
            try {
                val icon = stream.streamIcon?.trim() ?: ""
                // A blank icon or the literal text "null" shows the launcher foreground drawable
                // directly. Otherwise Picasso loads the URL, shows that drawable while loading and
                // on error, and center-crops to the view's size.
                if (icon.isEmpty() || icon.equals("null", true)) {
                    v3Binding?.posterImage?.setImageResource(R.drawable.ic_launcher_foreground)
                } else {
                    Picasso.get()
                        .load(icon)
                        .placeholder(R.drawable.ic_launcher_foreground)
                        .error(R.drawable.ic_launcher_foreground)
                        .fit()
                        .centerCrop()
                        .into(v3Binding?.posterImage)
                }
            } catch (_: Exception) {
                // If building the request throws, the poster still falls back to the same
                // drawable.
                try { v3Binding?.posterImage?.setImageResource(R.drawable.ic_launcher_foreground) } catch (_: Exception) {}
            }
        }
    }

    /**
     * Converts the added field to epoch milliseconds. Blank or non-numeric text gives 0, and a
     * ten-digit value such as "1700000000" becomes 1,700,000,000,000. Any other number, including
     * zero or negatives, is returned unchanged.
     */
    fun parseAddedTimestamp(raw: String?): Long {
        val s = raw?.trim().orEmpty()
        if (s.isEmpty()) return 0L

        // tenta interpretar como número (epoch em seg ou ms)
        s.toLongOrNull()?.let { v ->
            return when {
                v in 1_000_000_000L..9_999_999_999L -> v * 1000L // epoch segundos -> ms
                else -> v
            }
        }
        // não conseguiu parsear
        return 0L
    }

    // =========================================================================
    // FUNÇÕES DE DIÁLOGOS E CONFIGURAÇÕES
    // =========================================================================

    fun showConfirmDialog() {
        // Exit confirmation: OK dismisses the dialog and calls finishAffinity, which finishes this
        // activity and those below it in the same task. Cancel or back only dismisses.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_confirm_exit)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnOk = dialog.findViewById<Button>(R.id.btnOkExit)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancelExit)

        btnOk.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }

        btnCancel.setOnClickListener { dialog.dismiss() }
        activeDialog = dialog
        dialog.show()
        // Focus is requested 100 ms after show so the cancel button, not OK, starts with D-pad
        // focus.
        btnCancel.postDelayed({ btnCancel.requestFocus() }, 100)
    }

    // =========================================================================
    // DIÁLOGOS DE PERFIL
    // =========================================================================

    fun showProfileDialogV1() {
        // Só executa se estiver no layout principal (V1)
        if (!isLayoutV2 && !isLayoutV3) {
            // The tag lookup stops a second ProfileInfoDialog from being created while one is
            // registered with the fragment manager. The V2 and V3 variants repeat this body behind
            // their own flag.
            try {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentByTag("ProfileInfoDialog") == null) {
                    val dialog = ProfileInfoDialog()
                    dialog.showDialog(fragmentManager)
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro Dialog Perfil V1: ${e.message}")
            }
        }
    }


    /**
     * Same body as showProfileDialogV1, but it acts only while isLayoutV2 is true; in any other
     * layout the call does nothing.
     */
    fun showProfileDialogV2() {
        if (isLayoutV2) {
            try {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentByTag("ProfileInfoDialog") == null) {
                    val dialog = ProfileInfoDialog()
                    dialog.showDialog(fragmentManager)
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro Dialog Perfil: ${e.message}")
            }
        }
    }


    /**
     * Same body again, acting only while isLayoutV3 is true.
     */
    fun showProfileDialogV3() {
        if (isLayoutV3) {
            try {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentByTag("ProfileInfoDialog") == null) {
                    val dialog = ProfileInfoDialog()
                    dialog.showDialog(fragmentManager)
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Erro ao abrir dialog de perfil V3: ${e.message}")
            }
        }
    }
    // =============================================================
    // DIÁLOGO COM LISTA DE STREAMINGS
    // =============================================================
    fun showStreamingsDialog() {
        try {
            // Returns without building a new dialog while the previous one is still showing; a
            // dismissed dialog is replaced on the next call.
            if (streamingDialog != null && streamingDialog!!.isShowing) return

            val d = Dialog(this)
            d.setContentView(R.layout.dialog_streamings)
            d.setCancelable(true)
            d.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // The window is sized to full width and content height, centered, over a transparent
            // background.
            d.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            d.window?.setGravity(Gravity.CENTER)

            d.findViewById<View>(R.id.streamingCloseButton)
                ?.setOnClickListener { d.dismiss() }

            val rv = d.findViewById<RecyclerView>(R.id.streamingCardList)
            rv.setFocusable(true)
            // FOCUS_AFTER_DESCENDANTS lets the grid cells take focus before the RecyclerView
            // itself does.
            rv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
            // Grade com 3 colunas
            rv.layoutManager = GridLayoutManager(this, 3)

            // Six fixed entries, each pairing a logo drawable and a target activity with a string
            // key. At three columns they fill two rows.
            val streamingItems = listOf(
                StreamingItem(R.drawable.disney, DisneyActivity::class.java, "disney"),
                StreamingItem(R.drawable.globoplay, GloboplayActivity::class.java, "globoplay"),
                StreamingItem(R.drawable.netflix, NetflixActivity::class.java, "netflix"),
                StreamingItem(R.drawable.paramount, ParamountActivity::class.java, "paramount"),
                StreamingItem(R.drawable.primevideo, PrimeVideoActivity::class.java, "primevideo"),
                StreamingItem(R.drawable.star, StarActivity::class.java, "star")
            )

            rv.adapter = MultiTypeAdapter(streamingItems, { item: StreamingItem ->
                // Fecha o diálogo e abre a Activity correspondente
                d.dismiss()
                startActivity(Intent(this, item.target))
            }, 0)

            // Stored in both fields: streamingDialog serves the reopen guard, and activeDialog
            // lets onDestroy dismiss it.
            streamingDialog = d
            activeDialog = d
            d.show()

            // View holders exist only after a layout pass, so focus on the first cell is requested
            // 200 ms after show. If no holder is bound at position 0 by then, nothing gets focus.
            rv.postDelayed({
                rv.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
            }, 200)

        } catch (e: Exception) {
            Log.e("MainActivity", "Erro streamings: ${e.message}")
        }
    }

    // =========================================================================
    // ROTINA DE CARREGAMENTO / ATUALIZAÇÃO DAS LISTAS (POPULARES, DESTAQUES E RECENTES)
    // =========================================================================


    fun loadPopularItems() {
        // Runs only in V2 with an adapter assigned. An empty source leaves the adapter's current
        // items untouched.
        if (!isLayoutV2 || popularAdapter == null) return

        val source = if (streamList.isNotEmpty()) streamList else (SessionStore.vodStreams ?: emptyList())
        if (source.isEmpty()) return

        // Quantidade máxima de itens populares
        val maxPopular = 10

        // Últimos 30 dias, até 120 itens
        val list = filterByAge(30, 120, source)
            .take(maxPopular)

        // filterByAge caps the list at 120 and take then cuts it to 10. At most ten streams from
        // the last 30 days reach the adapter, in the order given by SortComparator(this, 1).
        popularAdapter?.apply {
            items = list
            notifyDataSetChanged()
        }
    }

    /**
     * Destaques: últimos 60 dias, até 80 itens
     */
    fun loadFeaturedItems() {
        if (!isLayoutV3 || featuredAdapter == null) return

        // Prefers streamList and falls back to SessionStore.vodStreams; a null session list counts
        // as empty.
        val source = if (streamList.isNotEmpty()) streamList else (SessionStore.vodStreams ?: emptyList())
        if (source.isEmpty()) return

        val days = 60
        val limit = 80

        val list = filterByAge(days, limit, source)

        featuredAdapter?.apply {
            items = list
            notifyDataSetChanged()
        }

        if (list.isNotEmpty()) {
            // Pushes the first featured stream into the V3 detail panel so it shows the top item
            // as soon as the list loads.
            showFeaturedStream(list[FIRST_ITEM_INDEX])
        }
    }

    /**
     * Últimos 60 dias
     */

    fun loadRecentItems() {
        if (!isLayoutV3 || recentAdapter == null) return

        val source = if (seriesList.isNotEmpty()) seriesList else SessionStore.seriesList
        if (source.isEmpty()) return

        // Quantos dias para trás (60) e quantidade máxima
        val diasParaTras = 60
        val limite = 60

        // 60 days is 60 × 86,400,000 = 5,184,000,000 ms. The L suffixes keep this in Long, because
        // it exceeds Int.MAX_VALUE.
        val dias = diasParaTras * 24L * 60L * 60L * 1000L
        val cutoff = System.currentTimeMillis() - dias

        // The list is sorted with SortComparator(this, 0) before filtering. Series whose timestamp
        // parses to 0 are kept, so undated series can fill the 60 slots alongside recent ones.
        val list = source
            .sortedWith(SortComparator(this, 0))
            .filter { s ->
                val ts = Parse.parseLastModified(s)
                ts == 0L || ts >= cutoff
            }
            .take(limite)

        recentAdapter?.apply {
            items = list
            notifyDataSetChanged()
        }
    }

    /**
     * Filtro geral por idade: itens adicionados nos últimos [days] dias, até [limit] itens
     */
    fun filterByAge(
        days: Int,
        limit: Int,
        list: List<VodStream>
    ): List<VodStream> {
        // For days = 30 the span is 2,592,000,000 ms, beyond Int range, so the multiplication
        // starts from a Long.
        val cutoff = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L

        return list.asSequence()
            .sortedWith(SortComparator(this, 1))
            .filter { s ->
                val ts = parseAddedTimestamp(s.added)
                // Streams whose added field parses to 0 fall below the cutoff and are dropped,
                // unlike undated series in loadRecentItems. The whole list is sorted before
                // filtering, and only the first limit matches are kept.
                ts >= cutoff
            }
            .take(limit)
            .toList()
    }
    /**
     * A full refresh first shows loadingView and hides loadingText on the UI thread. Both kinds
     * then run loadUserData on the IO dispatcher inside scope, so onDestroy cancels a load that is
     * still running.
     */
    fun refreshContent(isFullRefresh: Boolean) {
        if (isFullRefresh) {
            runOnUiThread {
                try { mainBinding?.loadingView?.visibility = View.VISIBLE } catch (_: Exception) {}
                try { mainBinding?.loadingText?.text = ""; mainBinding?.loadingText?.visibility = View.GONE } catch (_: Exception) {}
            }
        }

        // ATENÇÃO: o carregamento roda na Thread IO (Background)
        scope.launch(Dispatchers.IO) {
            val currentContext = this@MainActivity
            loadUserData(currentContext, isFullRefresh)
        }
    }






    /**
     * Called at the end of updateExpiryDate; it clears and hides loadingText as well as hiding
     * loadingView.
     */
    fun hideLoading() {
        try { mainBinding?.loadingView?.visibility = View.GONE } catch (_: Exception) {}
        try { mainBinding?.loadingText?.text = ""; mainBinding?.loadingText?.visibility = View.GONE } catch (_: Exception) {}
    }

    override fun onDestroy() {
        // Cancelling scope's Job also cancels any refreshContent load still running on IO. Only
        // the dialog held in activeDialog is dismissed.
        super.onDestroy()

        // Cancela a busca de sinopse, se existir
        try { synopsisJob?.cancel() } catch (_: Exception) {}

        // Fecha tudo da scope
        try { scope.coroutineContext[Job]?.cancel() } catch (_: Exception) {}

        // Evita vazamento de diálogos
        try { activeDialog?.dismiss() } catch (_: Exception) {}
        activeDialog = null
    }
}
