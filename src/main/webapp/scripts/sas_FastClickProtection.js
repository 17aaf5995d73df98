// Fast-click protection: a second click on a link or button soon after the first is ignored,
// so a request is not sent twice. The checks are in sas_FastClickProtection_CustomFunctions.js.

var sas_FastClick_lastClick = 0;

function sas_FastClick_createFastClickManager(noopURL) {
  document.addEventListener("click", function (event) {
    if (!sas_FastClick_isProtected(event.target)) {
      return;
    }
    var now = new Date().getTime();
    if (now - sas_FastClick_lastClick < sas_FastClick_interval()) {
      event.preventDefault();
      event.stopPropagation();
    } else {
      sas_FastClick_lastClick = now;
    }
  }, true);
}
