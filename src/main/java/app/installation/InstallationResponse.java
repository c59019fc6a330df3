/*
 * An immutable value holding the uri, fid, refresh token, auth TokenResult and an int response
 * code. equals and hashCode cover every field and treat a null field safely. toString prints the
 * code as OK for 1, BAD_CONFIG for 2, and "null" for any other value.
 */
package app.installation;

import util.IntEnums;

public final class InstallationResponse {
    public final TokenResult authToken;
    public final String fid;
    /**
     * 0 marks an unset code; only 1 and 2 have names in toString.
     */
    public final int responseCode;
    public final String refreshToken;
    public final String uri;

    public InstallationResponse(String uri, String fid, String refreshToken, TokenResult authToken, int responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationResponse) {
            InstallationResponse other = (InstallationResponse) obj;
            int otherResponseCode = other.responseCode;
            TokenResult otherAuthToken = other.authToken;
            String otherRefreshToken = other.refreshToken;
            String otherFid = other.fid;
            String otherUri = other.uri;
            String value = this.uri;
            TokenResult token;
            // Compares each field null-safely: two nulls match, a single null fails, and otherwise
            // equals decides. The local value is reused for the three string fields in turn.
            if ((value == null ? otherUri == null : value.equals(otherUri)) && ((value = this.fid) == null ? otherFid == null : value.equals(otherFid)) && ((value = this.refreshToken) == null ? otherRefreshToken == null : value.equals(otherRefreshToken)) && ((token = this.authToken) == null ? otherAuthToken == null : token.equals(otherAuthToken))) {
                int code = this.responseCode;
                // A code of 0 matches only 0; any other code is compared through
                // IntEnums.areEqual.
                if (code == 0 ? otherResponseCode == 0 : IntEnums.areEqual(code, otherResponseCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starting from the uri, each field's hash is XORed in and then multiplied by 1000003,
        // with a null field counting as 0.
        int hashCode = (((((((((this.uri == null ? 0 : this.uri.hashCode()) ^ 1000003) * 1000003) ^ (this.fid == null ? 0 : this.fid.hashCode())) * 1000003) ^ (this.refreshToken == null ? 0 : this.refreshToken.hashCode())) * 1000003) ^ (this.authToken == null ? 0 : this.authToken.hashCode())) * 1000003);
        int code = this.responseCode;
        // A code of 0 adds nothing to the hash, matching the way equals handles 0 as a case of its
        // own.
        return hashCode ^ (code == 0 ? 0 : IntEnums.hashOf(code));
    }

    @Override
    public final String toString() {
        String uri = this.uri;
        String fid = this.fid;
        String refreshToken = this.refreshToken;
        String authToken = String.valueOf(this.authToken);
        int code = this.responseCode;
        // Maps 1 to OK and 2 to BAD_CONFIG; every other value, including 0 and 3, prints as
        // "null".
        String codeName = code != 1 ? code != 2 ? "null" : "BAD_CONFIG" : "OK";
        StringBuilder stringBuilder = new StringBuilder("InstallationResponse{uri=");
        stringBuilder.append(uri);
        stringBuilder.append(", fid=");
        stringBuilder.append(fid);
        stringBuilder.append(", refreshToken=");
        stringBuilder.append(refreshToken);
        stringBuilder.append(", authToken=");
        stringBuilder.append(authToken);
        stringBuilder.append(", responseCode=");
        stringBuilder.append(codeName);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
