/*
 * Error InputTemplate returns when a non-empty value is outside its domain.
 */
package com.obmevo.framework.bean;

public class OutDomainTemplateError extends BaseTemplateError {
}
