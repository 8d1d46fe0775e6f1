/*
 * Stand-in for ShareSDK's Platform (not served by any registry here): sign-in services are not
 * rebuilt; the app only names the type in a listener it implements.
 */
package cn.sharesdk.framework;

public abstract class Platform {
}
