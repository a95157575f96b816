/*
 * Holds twenty String properties as a serializable bean. Each property has a plain getter and
 * setter with no checks, so every value stays null until set.
 */
package com.rentedex.apps.cip.vo;

import java.io.Serializable;

public class ManifestVo
        implements Serializable
{
    /**
     * Changing this value stops previously serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = 4154139815022471654L;
    /**
     * Under JavaBeans naming, each accessor pair defines a property named as it stands, for
     * example "serviceProvidear" from getServiceProvidear. Renaming a field's accessors changes
     * that property name.
     */
    private String appId;
    private String buildVersion;
    private String iconFile;
    private String appName;
    private String urlSchemes;
    private String bundleName;
    private String bundleIdentifier;
    private String serviceProvidear;
    private String cmpShellVersion;
    private String packageType;
    private String compatibleVersion;
    private String appType;
    private String supportedPlatforms;
    private String splashscreen;
    private String team;
    private String version;
    private String entry;
    private String update;
    private String desc;
    private String dependencies;

    public String getAppId()
    {
        return this.appId; }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBuildVersion() {
        return this.buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getIconFile() {
        return this.iconFile;
    }

    public void setIconFile(String iconFile) {
        this.iconFile = iconFile;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrlSchemes() {
        return this.urlSchemes;
    }

    public void setUrlSchemes(String urlSchemes) {
        this.urlSchemes = urlSchemes;
    }

    public String getBundleName() {
        return this.bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleIdentifier() {
        return this.bundleIdentifier;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public String getServiceProvidear() {
        return this.serviceProvidear;
    }

    public void setServiceProvidear(String serviceProvidear) {
        this.serviceProvidear = serviceProvidear;
    }

    public String getCmpShellVersion() {
        return this.cmpShellVersion;
    }

    public void setCmpShellVersion(String cmpShellVersion) {
        this.cmpShellVersion = cmpShellVersion;
    }

    public String getPackageType() {
        return this.packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getCompatibleVersion()
    {
        return this.compatibleVersion;
    }

    public void setCompatibleVersion(String compatibleVersion)
    {
        this.compatibleVersion = compatibleVersion;
    }

    public String getAppType()
    {
        return this.appType;
    }

    public void setAppType(String appType)
    {
        this.appType = appType;
    }

    public String getSupportedPlatforms()
    {
        return this.supportedPlatforms;
    }

    public void setSupportedPlatforms(String supportedPlatforms)
    {
        this.supportedPlatforms = supportedPlatforms;
    }

    public String getSplashscreen()
    {
        return this.splashscreen;
    }

    public void setSplashscreen(String splashscreen)
    {
        this.splashscreen = splashscreen;
    }

    public String getTeam()
    {
        return this.team;
    }

    public void setTeam(String team)
    {
        this.team = team;
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getEntry()
    {
        return this.entry;
    }

    public void setEntry(String entry)
    {
        this.entry = entry;
    }

    public String getUpdate()
    {
        return this.update;
    }

    public void setUpdate(String update)
    {
        this.update = update;
    }

    public String getDesc()
    {
        return this.desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getDependencies()
    {
        return this.dependencies;
    }

    public void setDependencies(String dependencies)
    {
        this.dependencies = dependencies;
    }



}
