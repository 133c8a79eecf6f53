/*
 * An empty package-private class that has no fields or methods.
 */
package com.jalnorex.common.util;

class SendMail$1 {

}
