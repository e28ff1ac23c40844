/*
 * Finishes a non-partner OAuth flow once the profile request returns. A parsed profile's name
 * becomes the social user name, and its id becomes the token for a reader registration or login,
 * chosen by the register flag from startOAuth. Error and success both close the social entry with
 * that same flag.
 */
package unnamed;

import org.json.JSONObject;

class OAuthMeCallback extends JsonRequestCallback {
    final AuthController controller;
    final SocialAccount account;
    final boolean register;

    OAuthMeCallback(AuthController authController, SocialAccount account, boolean register) {
        this.controller = authController;
        this.account = account;
        this.register = register;
    }

    @Override
    public void onError(String jsonError) {
        StringBuilder resultMsg = new StringBuilder(account.getId() + "; OAuth /me request error: " + jsonError);
        controller.updateSocialAction(account.getSocialNet(), register, false);
    }

    @Override
    public void onSuccess(JSONObject respJson) {
        SocialAccount.SocialProfile profile = account.parseProfile(respJson);
        if (profile != null) {
            StringBuilder resultMsg = new StringBuilder(account.getId() + "; OAuth /me request success.");
            Prefs.setSocialUserName(profile.name);
            if (register) {
                controller.registerWithProvider(profile.id, account.getLoginProvider());
            } else {
                controller.loginWithProvider(profile.id, account.getLoginProvider());
            }
        } else {
            StringBuilder resultMsg = new StringBuilder(account.getId() + "; OAuth /me request: unsupported response json.");
        }
        // Runs even when parsing returned null, so an unreadable profile still ends the social
        // entry.
        controller.updateSocialAction(account.getSocialNet(), register, false);
    }
}
