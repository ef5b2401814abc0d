/* Stand-in for JPush's cn.jpush.android.ups.TokenResult (push SDK, not served): the answer to turning push on or off. */
package cn.jpush.android.ups;

public class TokenResult {

    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    @Override
    public String toString() {
        return "TokenResult{token=" + token + ", returnCode=" + returnCode + "}";
    }
}
