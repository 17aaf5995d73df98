// Functions shared by the framework's pages.

function openHelpDialog(url) {
  var help = window.open(url, "sasHelp", "width=640,height=480,resizable=yes,scrollbars=yes");
  if (help != null) {
    help.focus();
  }
}
