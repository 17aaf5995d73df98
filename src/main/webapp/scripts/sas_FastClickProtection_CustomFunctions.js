// Settings of the fast-click protection that an application may change.

// Milliseconds within which a second click is ignored.
function sas_FastClick_interval() {
  return 1000;
}

// Whether a click on this element is protected: links and submit buttons.
function sas_FastClick_isProtected(element) {
  var link = element.closest ? element.closest("a, input[type=submit], button") : null;
  return link != null && String(link.href || "").indexOf("javascript:") != 0;
}
