// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves: the share
// platform a PlatformActionListener callback names (the app starts no ShareSDK share itself).
package cn.sharesdk.framework;

public abstract class Platform {
}
