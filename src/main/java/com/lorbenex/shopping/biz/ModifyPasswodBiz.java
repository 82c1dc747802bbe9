/*
 * Declares an empty class with no fields or methods.
 */
package com.lorbenex.shopping.biz;

public class ModifyPasswodBiz {}
