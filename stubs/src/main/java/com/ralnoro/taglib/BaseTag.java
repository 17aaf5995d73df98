/*
 * Stand-in for the base tag class of an outside tag library (outside code that is not available
 * here): a plain JSP TagSupport.
 */
package com.ralnoro.taglib;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class of simple JSP tags.
 */
public class BaseTag extends TagSupport
{
}
