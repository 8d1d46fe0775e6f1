/*
 * Process-wide static settings for the template framework. One map ties XML tag names to template
 * classes. Another holds named values: select dividers, date and time formats, a URI authority and
 * the error formatter. The static block fills in defaults and the put methods replace them.
 * Getters read the maps at each call, so a change applies to every later call in the process.
 */
package com.obmevo.framework.config;

import com.obmevo.framework.bean.ArrayTemplate;
import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.DateTemplate;
import com.obmevo.framework.bean.InputTemplate;
import com.obmevo.framework.bean.ListTemplate;
import com.obmevo.framework.bean.RadioTemplate;
import com.obmevo.framework.bean.SearchTemplate;
import com.obmevo.framework.bean.SectionTemplate;
import com.obmevo.framework.bean.SelectTemplate;
import com.obmevo.framework.bean.TimeTemplate;
import com.obmevo.framework.util.TemplateErrorFormat;

import java.util.HashMap;
import java.util.Map;

public class TemplateConfig {
	public static final boolean IS_READ_TEMPLATES_FROM_SDCARD = true;

	private static final Map<String, Class<? extends BaseTemplate>> map;
	private static final Map<String, Object> configs;

	/**
	 * SelectTemplate appends a trailing divider only when the mode equals this value; any other
	 * mode, including the default 0, writes none.
	 */
	public static int DIVIDER_MODE_APPEND = 1;

	static {
		map = new HashMap<String, Class<? extends BaseTemplate>>();

		// Registers the built-in tags; putTemplate with an existing tag replaces its class.
		putTemplate("section", SectionTemplate.class);
		putTemplate("input", InputTemplate.class);
		putTemplate("radio", RadioTemplate.class);
		putTemplate("select", SelectTemplate.class);
		putTemplate("date", DateTemplate.class);
		putTemplate("search", SearchTemplate.class);
		putTemplate("list", ListTemplate.class);
		putTemplate("array", ArrayTemplate.class);
		putTemplate("time", TimeTemplate.class);

		configs = new HashMap<String, Object>();

		// With these defaults, a selection of a and c is stored as "a#c" and shown as two names
		// joined by "，".
		putSelectDivider("#");
		putSelectDividerShow("，");
		putSelectDividerMode(0);

		putDateFormat("yyyy-MM-dd");
		putTimeFormat("HH:mm");

		putUriAuthority("com.obmevo.frameworktest.DataContentProvider");

		putTemplateErrorFormat(new TemplateErrorFormat());
	}

	public static Class<? extends BaseTemplate> getTemplate(String xmlTag) {
		// Returns null for a tag with no registered class.
		return map.get(xmlTag);
	}

	public static void putTemplate(String xmlTag, Class<? extends BaseTemplate> template) {
		map.put(xmlTag, template);
	}

	public static void putSelectDivider(String selectDivider) {
		configs.put("select divider", selectDivider);
	}

	public static String getSelectDivider() {
		// SelectTemplate passes this to String.split, so it is a regular expression;
		// getSelectDividerJoin supplies the literal used when writing, for example "\\|" here with
		// "|" as the join.
		return (String) configs.get("select divider");
	}

	public static void putSelectDividerJoin(String selectDividerJoin) {
		configs.put("select divider join", selectDividerJoin);
	}

	public static String getSelectDividerJoin() {
		String selectDividerJoin = (String) configs.get("select divider join");
		// No join is set by default, so the select divider itself is used for writing.
		if (selectDividerJoin == null) {
			selectDividerJoin = getSelectDivider();
		}
		return selectDividerJoin;
	}

	public static void putSelectDividerMode(int selectDividerMode) {
		configs.put("select divider mode", selectDividerMode);
	}

	public static Integer getSelectDividerMode() {
		// putSelectDividerMode takes an int and the static block sets 0, so the == comparisons
		// that unbox this never see null.
		return (Integer) configs.get("select divider mode");
	}

	public static void putSelectDividerShow(String selectDividerShow) {
		configs.put("select divider show", selectDividerShow);
	}

	public static String getSelectDividerShow() {
		return (String) configs.get("select divider show");
	}

	public static void putDateFormat(String dateFormat) {
		configs.put("date format", dateFormat);
	}

	public static String getDateFormat() {
		return (String) configs.get("date format");
	}

	public static void putTimeFormat(String timeFormat) {
		configs.put("time format", timeFormat);
	}

	public static String getTimeFormat() {
		return (String) configs.get("time format");
	}

	public static void putUriAuthority(String uriAuthority) {
		configs.put("uri authority", uriAuthority);
	}

	public static String getUriAuthority() {
		return (String) configs.get("uri authority");
	}

	public static void putTemplateErrorFormat(TemplateErrorFormat templateErrorFormat) {
		configs.put("template error format", templateErrorFormat);
	}

	public static TemplateErrorFormat getTemplateErrorFormat() {
		return (TemplateErrorFormat) configs.get("template error format");
	}
}
