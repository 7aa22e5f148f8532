/*
 * Top-level wrappers that forward to Kotlin standard string functions, some fixing a pad width, a
 * replacement char or the result when no delimiter is found.
 */
@file:JvmName("StringsKt")
@file:JvmMultifileClass

package kotlin.text

public fun endsWithChar(sequence: CharSequence, c: Char): Boolean = sequence.endsWith(c)

/**
 * Searches [sequence] for [c]. [defaultMask] holds the caller's default-argument bits:
 * when bit 2 is set, [startIndex] is ignored and the search starts at 0.
 */
public fun indexOfChar(sequence: CharSequence, c: Char, startIndex: Int, defaultMask: Int): Int =
    sequence.indexOf(c, if (defaultMask and 2 != 0) 0 else startIndex, false)

/**
 * Inputs of nine or more chars come back unchanged; "42" becomes "000000042".
 */
public fun padToNineDigits(s: String): String = s.padStart(9, '0')

public fun arrayBrackets(count: Int): String = "[]".repeat(count)

public fun replaceWithSlash(s: String, c: Char): String = s.replace(c, '/')

public fun splitOn(s: String, delimiters: CharArray): List<String> = s.split(*delimiters)

public fun substringAfterDollar(s: String): String = s.substringAfter('$')

public fun substringAfterDelimiter(s: String, delimiter: String): String = s.substringAfter(delimiter)

/**
 * "a.b.c" gives "c"; a string without a dot gives "".
 */
public fun extensionOrEmpty(s: String): String = s.substringAfterLast('.', "")

/**
 * Unlike extensionOrEmpty, a string without a dot comes back whole.
 */
public fun substringAfterLastDot(s: String): String = s.substringAfterLast('.')

/**
 * With no dot, the whole string is returned.
 */
public fun substringBeforeLastDot(s: String): String = s.substringBeforeLast(".")
