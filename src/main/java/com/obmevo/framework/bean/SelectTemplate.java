/*
 * Multi-choice template built on RadioTemplate. initTemplate runs the parent's parsing, then reads
 * conflict elements into a symmetric map of codes that exclude one another, which getConflictCodes
 * serves. getCheckedItems turns a stored value into a boolean array over showCodes, and getValue
 * turns such an array back into a stored string. getShowString maps a stored value to display
 * names. getConflictCodes must not be called before initTemplate has run.
 */
package com.obmevo.framework.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmevo.framework.config.TemplateConfig;
import com.obmevo.framework.widget.SelectTemplateView;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.dialog.BaseTemplateDialog;
import com.obmevo.framework.widget.dialog.SelectTemplateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectTemplate extends RadioTemplate {
	// code -> codes that cannot be selected together with it
	protected Map<String, Set<String>> conflictMap;

	@Override
	public void initTemplate(Element xmlItem) {
		super.initTemplate(xmlItem);

		// Rebuilt on each call, so conflicts from an earlier item do not carry over; entries from
		// several conflict elements merge.
		conflictMap = new HashMap<String, Set<String>>();

		// Matches conflict elements at any depth. special wins over self, and group1 and group2
		// are read only when both are empty.
		NodeList conflictElements = xmlItem.getElementsByTagName("conflict");
		for (int i = 0; i < conflictElements.getLength(); i++) {
			Element conflictElement = (Element) conflictElements.item(i);

			String self = conflictElement.getAttribute("self");
			String special = conflictElement.getAttribute("special");
			// With codes a, b, c and special c, a and b each conflict with c, and c conflicts with
			// both; a special missing from codes conflicts with every code.
			if (!TextUtils.isEmpty(special)) {
				Set<String> codesExcludeSpecial = new HashSet<String>(codes);
				codesExcludeSpecial.remove(special);

				for (String code : codesExcludeSpecial) {
					if (conflictMap.get(code) == null) {
						conflictMap.put(code, new HashSet<String>());
					}
					conflictMap.get(code).add(special);
				}

				if (conflictMap.get(special) == null) {
					conflictMap.put(special, codesExcludeSpecial);
				} else {
					conflictMap.get(special).addAll(codesExcludeSpecial);
				}
			} else if (!TextUtils.isEmpty(self)) {
				// self "a,b,c" makes each listed code conflict with the other two.
				Set<String> conflictSet = new HashSet<String>(Arrays.asList(self.split(",")));

				for (String code : conflictSet) {
					// Each code gets a fresh set, since later addAll calls change stored sets in
					// place.
					Set<String> conflictSetExcludeSelf = new HashSet<String>(conflictSet);
					conflictSetExcludeSelf.remove(code);

					if (conflictMap.get(code) == null) {
						conflictMap.put(code, conflictSetExcludeSelf);
					} else {
						conflictMap.get(code).addAll(conflictSetExcludeSelf);
					}
				}
			} else {
				String group1 = conflictElement.getAttribute("group1");
				String group2 = conflictElement.getAttribute("group2");

				// Codes conflict across groups, not within one: group1 "a,b" and group2 "c" give a
				// and b the set {c}, and c the set {a,b}.
				Set<String> group1Set = new HashSet<String>(Arrays.asList(group1.split(",")));
				Set<String> group2Set = new HashSet<String>(Arrays.asList(group2.split(",")));

				for (String code : group1Set) {
					Set<String> codeConflictSet = new HashSet<String>(group2Set);

					if (conflictMap.get(code) == null) {
						conflictMap.put(code, codeConflictSet);
					} else {
						conflictMap.get(code).addAll(codeConflictSet);
					}
				}
				for (String code : group2Set) {
					Set<String> codeConflictSet = new HashSet<String>(group1Set);

					if (conflictMap.get(code) == null) {
						conflictMap.put(code, codeConflictSet);
					} else {
						conflictMap.get(code).addAll(codeConflictSet);
					}
				}
			}
		}
	}

	@Override
	public View getLayout(Context context) {
		return new SelectTemplateView(context);
	}

	@Override
	public BaseTemplateDialog<? extends BaseTemplate> getDialog(Context context) {
		return new SelectTemplateDialog(context);
	}

	public boolean[] getCheckedItems(TemplateAdapter templateAdapter, String value) {
		// Rebuilds showCodes, so positions in this array match what getValue reads.
		buildShowCodes(templateAdapter);

		boolean[] checkedItems = new boolean[showCodes.size()];
		if (!TextUtils.isEmpty(value)) {
			// split takes the divider as a regular expression and drops trailing empty strings, so
			// with "#" both "a#c" and "a#c#" over showCodes [a,b,c] give [true,false,true].
			String[] values = value.split(TemplateConfig.getSelectDivider());
			for (String v : values) {
				// A stored code that the show rules now hide is left unchecked.
				int position = showCodes.indexOf(v);
				if (position >= 0) {
					checkedItems[position] = true;
				}
			}
		}

		return checkedItems;
	}

	/**
	 * Indexes checkedItems against showCodes, as getCheckedItems built them.
	 */
	public String getValue(boolean[] checkedItems) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				values.add(showCodes.get(i));
			}
		}

		// [true,false,true] over [a,b,c] with "#" gives "a#c", or "a#c#" in append mode; no
		// selection gives "" with no trailing divider.
		String selectDivider = TextUtils.join(TemplateConfig.getSelectDividerJoin(), values);
		if (TemplateConfig.getSelectDividerMode() == TemplateConfig.DIVIDER_MODE_APPEND && !TextUtils.isEmpty(selectDivider)) {
			selectDivider += TemplateConfig.getSelectDividerJoin();
		}

		return selectDivider;
	}

	@Override
	public String getShowString(Context context, String value, Map<String, String> map) {
		String showString;

		// parseInt throws unless map holds _mode as an integer string; in mode 2, a non-empty
		// value under the nameShow key is shown as is.
		int mode = Integer.parseInt(map.get("_mode"));
		if (mode == 2 && !TextUtils.isEmpty(this.nameShow)) {
			showString = map.get(nameShow);
			if (!TextUtils.isEmpty(showString)) {
				return showString;
			}
		}

		if (TextUtils.isEmpty(value)) {
			showString = value;
		} else {
			String[] valueStrings = value.split(TemplateConfig.getSelectDivider());
			for (int i = 0; i < valueStrings.length; i++) {
				// "a#c" becomes the names of a and c, joined by the show divider ("，" by default).
				valueStrings[i] = getShowName(valueStrings[i], map);
			}
			showString = TextUtils.join(TemplateConfig.getSelectDividerShow(), valueStrings);
			if (TemplateConfig.getSelectDividerMode() == TemplateConfig.DIVIDER_MODE_APPEND && !TextUtils.isEmpty(showString)) {
				showString += TemplateConfig.getSelectDividerShow();
			}
		}
		return showString;
	}

	protected String getShowName(String code, Map<String, String> map) {
		return codeMap.get(code);
	}

	public Set<String> getConflictCodes(String code) {
		// Returns the stored set itself, so a caller's changes affect later lookups; a code
		// without conflicts gets an immutable empty set.
		Set<String> codesSet = conflictMap.get(code);
		if (codesSet == null) {
			codesSet = Collections.emptySet();
		}
		return codesSet;
	}
}
