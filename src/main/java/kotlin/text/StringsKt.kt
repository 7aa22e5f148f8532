/*
 * Top-level wrappers that forward to Kotlin standard string functions, some fixing a pad width, a
 * replacement char or the result when no delimiter is found.
 */
@file:JvmName("StringsKt")
@file:JvmMultifileClass

package kotlin.text

public fun a(sequence: CharSequence, c: Char): Boolean = sequence.endsWith(c)

/**
 * Searches [sequence] for [c]. [defaultMask] holds the caller's default-argument bits:
 * when bit 2 is set, [startIndex] is ignored and the search starts at 0.
 */
public fun b(sequence: CharSequence, c: Char, startIndex: Int, defaultMask: Int): Int =
    sequence.indexOf(c, if (defaultMask and 2 != 0) 0 else startIndex, false)

/**
 * Inputs of nine or more chars come back unchanged; "42" becomes "000000042".
 */
public fun c(s: String): String = s.padStart(9, '0')

public fun d(count: Int): String = "[]".repeat(count)

public fun e(s: String, c: Char): String = s.replace(c, '/')

public fun f(s: String, delimiters: CharArray): List<String> = s.split(*delimiters)

public fun g(s: String): String = s.substringAfter('$')

public fun h(s: String, delimiter: String): String = s.substringAfter(delimiter)

/**
 * "a.b.c" gives "c"; a string without a dot gives "".
 */
public fun i(s: String): String = s.substringAfterLast('.', "")

/**
 * Unlike i, a string without a dot comes back whole.
 */
public fun j(s: String): String = s.substringAfterLast('.')

/**
 * With no dot, the whole string is returned.
 */
public fun k(s: String): String = s.substringBeforeLast(".")
