package com.lanmeren.main;

public class FontLink extends Link
{
	
}
