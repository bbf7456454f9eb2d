package viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodInfo
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.SessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The home screen's account state and its movie details.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val accountState = MutableLiveData<UserInfo?>()
    val state: LiveData<UserInfo?> = accountState

    /**
     * Publishes the session's account, so the screen shows its expiry.
     */
    fun refresh() {
        // setValue must run on the main thread; calling it from another thread throws.
        accountState.value = SessionStore.userInfo
    }

    /**
     * get_vod_info of one movie from the logged-in server; null when it cannot be had.
     */
    suspend fun loadVodInfo(streamId: Int): VodInfo? = withContext(Dispatchers.IO) {
        // Credentials are read on every call, so a new login applies to the next fetch.
        val prefs = getApplication<Application>().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        try {
            // A missing baseUrl makes !! throw. The catch turns that into null, as it does network
            // failures and unreadable replies.
            val api = RetrofitClient.getApiForUrl(prefs.getString("baseUrl", null)!!)
            // An error status gives a null body, so null as well.
            api.getVodInfo(prefs.getString("username", "")!!, prefs.getString("password", "")!!, streamId).body()
        } catch (e: Exception) {
            null
        }
    }
}
