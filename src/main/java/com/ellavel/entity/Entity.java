/*
 * Empty Serializable base that lets rows of every kind share one list type.
 */
package com.ellavel.entity;

import java.io.Serializable;

/**
 * Base of every row a list shows: list articles, comments, picture rows and weibo statuses.
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
