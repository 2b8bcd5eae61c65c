/*
 * Holds the logged-in user's session data: identifiers, contact details, entitlement arrays and
 * subscriber flags. The flags decide the USERTYPE, with in-home checked before normal. Several
 * legacy-named accessors read and write the same fields as the primary ones, so either pair
 * changes the one value.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class UserInformation implements Serializable {

    /**
     * Returned by getUserType; UnSubscribe is the result when neither subscriber flag is set.
     */
    public enum USERTYPE{InhomeSubscriber,NormalSubscriber,UnSubscribe};

    /**
     * On a fresh instance userId and token are both null, so isLoggedIn and hasValidSession both
     * return false.
     */
    private String sessionId, token, phone, username, email, userId;
    /**
     * Has a setter here but is read back only through getHomeViewChannels.
     */
    private String[] inHomeCallLetters;
    private String packageName;
    /**
     * The getters return these array references themselves, so a caller that changes an element
     * changes this object's data.
     */
    private String[] roles,permissions,channels,packages,entitlements,regions,services,languages;
    /**
     * All flags start false, so a new instance reports UnSubscribe and is not verified.
     */
    private boolean verified,premium,inHomeSubscriber,normalSubscriber,guest;

    public UserInformation(){
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setInHomeSubscriber(boolean inHomeSubscriber) {
        this.inHomeSubscriber = inHomeSubscriber;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public void setNormalSubscriber(boolean normalSubscriber) {
        this.normalSubscriber = normalSubscriber;
    }

    public void setPlaceholder(String placeholder) {

    }

    public void setPackages(String[] packages) {
        this.packages = packages;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public void setEntitlements(String[] entitlements) {
        this.entitlements = entitlements;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String[] getRegions() {
        return regions;
    }

    public String getUserId() {
        return userId;
    }

    public String[] getServices() {
        return services;
    }

    public String getToken() {
        return token;
    }

    public String[] getLanguages() {
        return languages;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getChannels() {
        return channels;
    }

    public String[] getPackages() {
        return packages;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getRoles() {
        return roles;
    }

    /**
     * If both flags are true, the in-home type wins, because it is tested first. If neither is
     * true, the result is UnSubscribe.
     */
    public USERTYPE getUserType(){
        if(inHomeSubscriber){
            return USERTYPE.InhomeSubscriber;
        }else if(normalSubscriber){
            return USERTYPE.NormalSubscriber;
        }
        return USERTYPE.UnSubscribe;
    }

    public String[] getEntitlements() {
        return entitlements;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isInHomeSubscriber() {
        return inHomeSubscriber;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isNormalSubscriber() {
        return normalSubscriber;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRegions(String[] regions) {
        this.regions = regions;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServices(String[] services) {
        this.services = services;
    }

    /**
     * A user parsed from a login response carries its GUID; a fresh instance is logged out.
     */
    public boolean isLoggedIn() {
        return userId != null;
    }

    /**
     * The session holds while the login's iptv status (kept as the token) is present.
     */
    public boolean hasValidSession() {
        // An empty token counts as no session, just as null does.
        return token != null && token.length() > 0;
    }

    /**
     * The in-home pass is the premium flag and this device's authorisation the guest flag, the
     * names the other screens read them by (isPremium, isGuest).
     */
    public boolean isInHomePass() {
        return premium;
    }

    public boolean isAuthorizeDevice() {
        return guest;
    }

    public String[] getHomeViewChannels() {
        return inHomeCallLetters;
    }

    /**
     * Writes the same field as setPremium, so whichever of the two runs last decides both
     * isPremium and isInHomePass.
     */
    public void setInHomePass(boolean inHomePass) {
        this.premium = inHomePass;
    }

    /**
     * Shares the guest field with setGuest, so isGuest and isAuthorizeDevice always agree.
     */
    public void setAuthorizeDevice(boolean authorizeDevice) {
        this.guest = authorizeDevice;
    }

    public void setInHomeCallLetters(String[] inHomeCallLetters) {
        this.inHomeCallLetters = inHomeCallLetters;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
