/*
 * Extends FileProvider without changes, giving the app its own provider class.
 */
package com.welritia.cyranix;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
