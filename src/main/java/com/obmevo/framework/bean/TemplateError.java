/*
 * Concrete subclass of BaseTemplateError that adds no fields or behavior.
 */
package com.obmevo.framework.bean;

public class TemplateError extends BaseTemplateError {

}
