/*
 * Logs in by hand to an Xtream server. The three trimmed fields must all be filled. Then the
 * device panel must confirm activation and an unexpired subscription, and only after that are the
 * credentials checked against the server; both calls run on the IO dispatcher. A passing login is
 * stored in UnitVPrefs, RetrofitClient is pointed at the server, and the home screen replaces this
 * one.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.mainui.AppInfoRequest
import app.mainui.SplashLoginCoroutine
import app.mainui.XcCredentialCheck
import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manual login to an Xtream server, checked by the same rules as the splash's, behind the panel's
 * activation and expiry check.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val serverField = findViewById<EditText>(R.id.loginServer)
        val userField = findViewById<EditText>(R.id.loginUsername)
        val passwordField = findViewById<EditText>(R.id.loginPassword)
        val button = findViewById<Button>(R.id.loginButton)
        button.setOnClickListener {
            val server = serverField.text.toString().trim()
            val username = userField.text.toString().trim()
            val password = passwordField.text.toString().trim()
            if (server.isEmpty() || username.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Preencha servidor, usuário e senha.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val baseUrl = if (server.contains("://")) server else "http://$server"
            // Disabled while the checks run so a second press cannot start a second login; every
            // path that stays on this screen enables it again.
            button.isEnabled = false
            lifecycleScope.launch {
                // The panel's activation and expiry check comes first, as on the splash.
                val info = withContext(Dispatchers.IO) { AppInfoRequest(this@LoginActivity).execute() }
                if (info == null || SplashLoginCoroutine.isExpired(info.expiredDate)) {
                    button.isEnabled = true
                    val message = if (info == null) "Dispositivo não ativado no painel." else "Sua assinatura expirou."
                    Toast.makeText(this@LoginActivity, message, Toast.LENGTH_LONG).show()
                    return@launch
                }
                // Reached only when the panel check passed, so from here the server's answer alone
                // decides.
                val valid = withContext(Dispatchers.IO) { XcCredentialCheck(baseUrl, username, password, this@LoginActivity).check() }
                button.isEnabled = true
                if (!valid) {
                    Toast.makeText(this@LoginActivity, "Login inválido, bloqueado ou expirado.", Toast.LENGTH_LONG).show()
                    return@launch
                }
                // These are the keys that RetrofitClient.streamUrl and
                // UserDataRepository.stateText read back later.
                getSharedPreferences("UnitVPrefs", MODE_PRIVATE).edit()
                    .putString("baseUrl", baseUrl)
                    .putString("username", username)
                    .putString("password", password)
                    .putBoolean("isLoggedIn", true)
                    .apply()
                RetrofitClient.configureRetrofit(baseUrl)
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                // Finished so that Back from the home screen does not return to the login form.
                finish()
            }
        }
    }
}
