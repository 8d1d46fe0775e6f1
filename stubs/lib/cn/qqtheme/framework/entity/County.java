/*
 * Stand-in for AndroidPicker's County (not served by any registry here).
 */
package cn.qqtheme.framework.entity;

public class County extends Area {
}
