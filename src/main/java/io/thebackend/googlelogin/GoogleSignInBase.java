/*
 * Declares an empty abstract base type with no members or behavior.
 */
package io.thebackend.googlelogin;

public abstract class GoogleSignInBase {}
