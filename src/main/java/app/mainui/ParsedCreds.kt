/*
 * Value holder for a base URL plus the username and password that go with it.
 */
package app.mainui

data class ParsedCreds(
    val baseUrl: String,
    val username: String,
    val password: String
)
