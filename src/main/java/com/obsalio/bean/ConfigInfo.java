/*
 * Declares an empty public class with no fields or methods.
 */
package com.obsalio.bean;

public class ConfigInfo {

}
