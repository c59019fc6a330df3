// Stands in for Ktor's record cipher interface.
package tls.crypto

import tls.TlsRecord

interface RecordCipher {
    fun encrypt(record: TlsRecord): TlsRecord
    fun decrypt(record: TlsRecord): TlsRecord
}
