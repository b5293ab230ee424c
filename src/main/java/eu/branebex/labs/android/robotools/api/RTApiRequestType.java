/*
 * Lists the four HTTP verbs an API request can use.
 */
package eu.branebex.labs.android.robotools.api;

public enum RTApiRequestType
{
    GET, POST, PUT, DELETE
}
