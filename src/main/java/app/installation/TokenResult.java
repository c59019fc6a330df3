/*
 * An immutable token value holding the token string, its expiration timestamp and an int response
 * code. equals and hashCode compare all three fields, and toString names codes 1 to 3 and prints
 * "null" for any other code.
 */
package app.installation;

import util.IntEnums;

public final class TokenResult {
    /**
     * 0 marks an unset code; it is handled apart from the others in equals and hashCode.
     */
    public final int responseCode;
    public final String token;
    public final long tokenExpirationTimestamp;

    public TokenResult(int responseCode, long tokenExpirationTimestamp, String token) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult other = (TokenResult) obj;
            int otherResponseCode = other.responseCode;
            String otherToken = other.token;
            String token = this.token;
            // The token is compared null-safely, and the timestamp must be exactly equal as a
            // long.
            if ((token == null ? otherToken == null : token.equals(otherToken)) && this.tokenExpirationTimestamp == other.tokenExpirationTimestamp) {
                int code = this.responseCode;
                // A code of 0 matches only 0; any other code goes through IntEnums.areEqual.
                if (code == 0 ? otherResponseCode == 0 : IntEnums.areEqual(code, otherResponseCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the long timestamp into an int by XORing its high and low 32 bits. For example,
        // 2^32 + 5 has high bits 1 and low bits 5 and folds to 1 ^ 5 = 4.
        int hashCode = ((((this.token == null ? 0 : this.token.hashCode()) ^ 1000003) * 1000003) ^ ((int) (this.tokenExpirationTimestamp >>> 32)) ^ ((int) this.tokenExpirationTimestamp)) * 1000003;
        int code = this.responseCode;
        // A code of 0 adds nothing, which keeps the hash consistent with equals.
        return hashCode ^ (code == 0 ? 0 : IntEnums.hashOf(code));
    }

    @Override
    public final String toString() {
        String token = this.token;
        long expiration = this.tokenExpirationTimestamp;
        int code = this.responseCode;
        // Maps 1 to OK, 2 to BAD_CONFIG and 3 to AUTH_ERROR; any other value prints as "null".
        String codeName = code != 1 ? code != 2 ? code != 3 ? "null" : "AUTH_ERROR" : "BAD_CONFIG" : "OK";
        StringBuilder stringBuilder = new StringBuilder("TokenResult{token=");
        stringBuilder.append(token);
        stringBuilder.append(", tokenExpirationTimestamp=");
        stringBuilder.append(expiration);
        stringBuilder.append(", responseCode=");
        stringBuilder.append(codeName);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
