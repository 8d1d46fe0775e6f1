package com.wn.webapp;

/**
 * Creates the object that serves a named module.
 */
public interface ModuleFactory {

	/**
	 * 根据模块名称获取模块对象
	 * 
	 * @param moduleName
	 * @return
	 */
	Object onCreateModule(String moduleName);
}
