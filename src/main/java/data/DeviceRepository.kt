package data

import app.keyboard.KeyListJson
import app.raltavo.WrapperHolder
import com.zero.raltavo.entity.LocalDevice
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Talks to desktop apps over HTTPS on port 8083. A desktop serves a self-signed certificate of its
 * own, so any certificate is trusted.
 */
class DeviceRepository(val preferences: WrapperHolder) {
    val client = HttpClient(CIO) {
        install(HttpTimeout)
        engine {
            https {
                trustManager = object : X509TrustManager {
                    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
                }
            }
        }
    }

    /**
     * The device at [ip] from its device-info answer (GET /device, JSON with LocalDevice's
     * fields), or null when nothing answers there.
     */
    suspend fun findDevice(ip: String): LocalDevice? = try {
        val response = client.get("https://$ip:8083/device") {
            timeout {
                requestTimeoutMillis = 2000L
                connectTimeoutMillis = 2000L
                socketTimeoutMillis = 2000L
            }
        }
        if (response.status.isSuccess()) {
            KeyListJson.gson.fromJson(response.bodyAsText(), LocalDevice::class.java)?.also { it.ip = ip }
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
