/*
 * SearchTemplate returns this when a required field has neither a value nor a display value.
 */
package com.obmevo.framework.bean;

public class RequiredTemplateError extends BaseTemplateError {
}
