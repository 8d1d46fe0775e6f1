/*
 * Error InputTemplate returns when a non-empty value fails its pattern.
 */
package com.obmevo.framework.bean;

public class NotMatchTemplateError extends BaseTemplateError {
}
