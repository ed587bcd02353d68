/*
 * Empty response type for the logout call, so Gson fills no fields.
 */
package com.belbenor.forallnewfortuner.pojo.appmodel;

public class Logout {
}
