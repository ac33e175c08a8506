/* Stand-in for the native library "androidlame" that AudioRecorder loads.
 * The encoding itself is done in Java (stubs/java com.naman14.androidlame), so
 * this library only has to exist for System.loadLibrary to succeed. */
