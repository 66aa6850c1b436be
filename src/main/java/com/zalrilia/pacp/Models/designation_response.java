/*
 * An empty class in the models package, with no fields or methods.
 */
package com.zalrilia.pacp.Models;

public class designation_response {
}
