/*
 * Checks every field of the generated R class against the linked symbol table in target/R.txt. For
 * plain ids it also resolves each id back to its package, type and entry name.
 */
package com.peldevo.proxy

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun everyFieldOfRMatchesTheLinkedTable() {
        val res = app.resources
        // Each R.txt line reads "kind type name value"; the first three words form the key and the
        // rest is the value, which for arrays holds spaces.
        val symbols = File("target/R.txt").readLines().associate { line ->
            val (kind, type, name) = line.split(' ', limit = 4)
            "$kind $type $name" to line.substringAfter("$name ")
        }
        for (cls in R::class.java.declaredClasses) for (f in cls.declaredFields) {
            val type = cls.simpleName
            // R.txt marks array fields with int[] and all other fields with int.
            val key = "${if (f.type.isArray) "int[]" else "int"} $type ${f.name}"
            if (f.type.isArray) {
                val ids = (f.get(null) as IntArray).joinToString(", ", "{ ", " }") { "0x%08x".format(it) }
                assertEquals(key, symbols[key], ids)
            } else {
                val id = f.getInt(null)
                // Styleable ints are attribute indexes written in decimal, not resource ids, so
                // they are not resolved back.
                assertEquals(key, symbols[key], if (type == "styleable") "$id" else "0x%08x".format(id))
                // Field names hold underscores where the resource entry name has dots, so dots are
                // mapped before comparing.
                if (type != "styleable") assertEquals(key, "com.peldevo.proxy:$type/${f.name}", res.getResourcePackageName(id) +
                    ":" + res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_'))
            }
        }
    }
}
