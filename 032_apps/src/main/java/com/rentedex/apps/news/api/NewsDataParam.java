package com.rentedex.apps.news.api;

/**
 * The parameters of a news item issued through the news API.
 */
public class NewsDataParam {
}
