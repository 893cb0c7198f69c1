/*
 * Holds one FAQ entry as a mutable pair of title and body text.
 */
package com.ralsatix.blockadenewnew.model

data class Faq(var title: String, var text: String)
