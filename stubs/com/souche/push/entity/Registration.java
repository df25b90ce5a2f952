// Stand-in for a push registration result: carries nothing here.
package com.souche.push.entity;

public class Registration {
}
